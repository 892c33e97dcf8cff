/*
 * Exercises the form field classes against one shared StatusBar: integer and decimal fields parse,
 * range-check and format their text, text and editable choice fields pass text through a
 * Validator, and choice and check box fields map values and notify listeners. Errors are read back
 * from the bar's message, so each check depends on the steps before it.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

import event.ChangeEvent;
import event.ChangeListener;

public class FieldsTest {
	private final StatusBar bar = new StatusBar("form", null);

	@Test
	public void integerFieldChecksRangeAndClearsItsError() {
		IntegerField port = new IntegerField(bar, "Port", 1, 65535, 502);
		assertEquals(502, port.getValue());
		// 70000 is above the upper bound 65535, so the field is invalid and the bar shows a
		// message built from the label and both limits.
		port.setText("70000");
		assertFalse(port.isValueValid());
		assertTrue(bar.hasError());
		assertEquals("Port: Must be a decimal integer in the range 1 to 65535", bar.getMessage());
		port.setText("");
		assertFalse(port.isValueValid());
		assertEquals("Port: Value missing", bar.getMessage());
		// The leading space is accepted, so the text is trimmed before parsing, and becoming valid
		// removes the error this field had put on the bar.
		port.setText(" 161");
		assertTrue(port.isValueValid());
		assertFalse(bar.hasError());
		assertEquals(161, port.getValue());
		// isChanged compares the field's value with the one passed in, here 161.
		assertFalse(port.isChanged(161));
		assertTrue(port.isChanged(162));
		// Another field's error stays when this field becomes valid.
		bar.showError("Other: wrong");
		assertTrue(port.isValueValid());
		assertEquals("Other: wrong", bar.getMessage());
		// A disabled field is not checked.
		port.setText("x");
		port.setEnabled(false);
		assertTrue(port.isValueValid());
	}

	@Test
	public void decimalFieldParsesAndFormats() {
		DecimalField scale = new DecimalField(bar, "Scale");
		scale.setText("abc");
		assertFalse(scale.isValueValid());
		assertEquals("Scale: Must be a number", bar.getMessage());
		// Double.toString would give 1.5E-4 for this value, so the expected text shows the field
		// writes plain decimal notation; likewise 2.0 is expected as 2 with no fraction.
		scale.setValue(0.00015);
		assertEquals("0.00015", scale.getText());
		scale.setValue(2.0);
		assertEquals("2", scale.getText());
		assertEquals(2.0, scale.getValue());
		// The range form also sets a starting value, shown as 1.5; the -1 entered next is below
		// the lower bound 0.
		DecimalField lifetime = new DecimalField(bar, "Lifetime", 0, 3600, 1.5);
		assertEquals("1.5", lifetime.getText());
		lifetime.setText("-1");
		assertFalse(lifetime.isValueValid());
		assertEquals("Lifetime: Must be a number in the range 0 to 3600", bar.getMessage());
	}

	@Test
	public void textFieldTakesOnlyValidTextThroughItsVerifier() {
		TextEntryField name = new TextEntryField(bar, "Name", false);
		final List<String> flags = new ArrayList<String>();
		Validator verifier = new Validator() {
			@Override
			public String validate(String text, boolean empty) {
				// Records each call as text/empty so the test can tell whether and how the
				// verifier ran.
				flags.add(text + "/" + empty);
				if (empty)
					return text;
				if (text.indexOf(' ') >= 0) {
					bar.showError("Name: No spaces");
					return null;
				}
				return text.toLowerCase();
			}
		};
		name.setVerifier(verifier);
		final List<Object> told = new ArrayList<Object>();
		name.addListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				told.add(((TextEntryField) e.getSource()).getText());
			}
		});
		JTextField text = (JTextField) name.getComponent();
		text.setText("a b");
		// postActionEvent fires the field's action as pressing Enter would; the verifier refuses
		// the space, so listeners hear nothing.
		text.postActionEvent();
		assertEquals("Name: No spaces", bar.getMessage());
		assertTrue(told.isEmpty());
		text.setText("Dev");
		text.postActionEvent();
		// The verifier's return value replaces the typed text, so Dev becomes dev, and listeners
		// are told once with the new text.
		assertEquals("dev", name.getText());
		assertEquals("[dev]", told.toString());
		// Empty where empty is not allowed: refused before the verifier runs.
		flags.clear();
		text.setText("");
		assertFalse(name.isValueValid());
		assertEquals("Name: Value missing", bar.getMessage());
		assertTrue(flags.isEmpty());
		// Optional and empty: the verifier is told there is nothing to check.
		TextEntryField description = new TextEntryField(bar, "Description");
		description.setVerifier(verifier);
		assertTrue(description.isValueValid());
		assertEquals("[/true]", flags.toString());
	}

	@Test
	public void choiceFieldMapsValuesToLabels() {
		ChoiceField type = new ChoiceField("Type", new Object[] { 16, 32 }, new String[] { "Word", "Long" });
		assertNull(type.getValue());
		type.setValue(32);
		assertEquals(32, type.getValue());
		// Values and labels pair by index, so 32 maps to Long; the field held null until a value
		// was set.
		assertEquals("Long", type.labelOf(32));
		assertFalse(type.isChanged(32));
		assertTrue(type.isChanged(16));
		ChoiceField transport = new ChoiceField("Transport", new Object[] { "udp", "tcp" },
				new String[] { "UDP", "TCP" }, "udp", false);
		assertEquals("udp", transport.getValue());
	}

	@Test
	public void editableChoiceChecksTextWithItsVerifier() {
		ChoiceField size = new ChoiceField(bar, "Size");
		size.setItems(new String[] { "16", "32" });
		size.setVerifier(new Validator() {
			@Override
			public String validate(String text, boolean empty) {
				if (!text.trim().matches("[0-9]+")) {
					bar.showError("Size: Must be a decimal integer");
					return null;
				}
				return Integer.toString(Integer.parseInt(text.trim()));
			}
		});
		// The verifier trims and parseInt drops the leading zero, and the field keeps the
		// verifier's result, 64, as its value.
		size.setValue(" 064");
		assertTrue(size.isValueValid());
		assertEquals("64", size.getValue());
		size.setSelectedText("x");
		assertFalse(size.isValueValid());
		assertEquals("Size: Must be a decimal integer", bar.getMessage());
	}

	@Test
	public void checkBoxFieldHoldsABoolean() {
		CheckBoxField box = new CheckBoxField("Authorization", "Allow Write", false);
		final List<Object> told = new ArrayList<Object>();
		box.addListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				told.add(box.getValue());
			}
		});
		box.setValue(true);
		assertEquals(Boolean.TRUE, box.getValue());
		// Setting the value notifies listeners once, and by then the box already holds true.
		assertEquals("[true]", told.toString());
		assertTrue(box.isChanged(false));
	}
}
