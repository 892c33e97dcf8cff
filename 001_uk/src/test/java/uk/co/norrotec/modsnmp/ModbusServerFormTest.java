/*
 * Builds the Modbus server form on a settings object and a stub context, and types a port into its
 * field. An out-of-range port disables Apply and shows the field's message, while a good port is
 * written to the settings on Apply.
 */
package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

import app.AppContext;
import gui.HelpViewer;
import uk.co.norrotec.util.Callback;

/**
 * The Modbus server form on the GUI framework: a value typed into a field is refused with the
 * field's message, a good one is taken and applied.
 */
public class ModbusServerFormTest {
	static final class Context implements AppContext {
		@Override
		public Action getAction(String id) {
			return null;
		}

		@Override
		public Action getHelpAction(String topic) {
			return null;
		}

		@Override
		public HelpViewer getHelpViewer() {
			return new HelpViewer(null);
		}

		@Override
		public JFrame getFrame() {
			return null;
		}

		@Override
		public boolean isEditable() {
			return true;
		}

		@Override
		public void addListener(Callback listener) {
		}
	}

	/**
	 * Setting the text fires nothing by itself, so postActionEvent notifies the field's action
	 * listeners as pressing Enter would, and the form then checks the value.
	 */
	private static void type(JTextField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	@Test
	public void portIsRefusedOutOfRangeAndAppliedInRange() {
		ModbusServerSettings settings = new ModbusServerSettings();
		ModbusServerPanel form = new ModbusServerPanel(new Context(), settings);
		JTextField port = (JTextField) form.port.getComponent();
		// If the default were already 1502, the final check would pass even if Apply wrote
		// nothing.
		assertTrue(settings.getPort() != 1502);

		// 70000 is above 65535, the top of the range, so it is refused and the default button goes
		// off.
		type(port, "70000");
		assertTrue(form.hasError());
		assertEquals("Port: Must be a decimal integer in the range 1 to 65535",
				form.statusBar.getMessage());
		assertFalse(form.getDefaultButton().isEnabled());

		type(port, "1502");
		assertFalse(form.hasError());
		assertTrue(form.hasChanges());
		assertTrue(form.getDefaultButton().isEnabled());
		form.getDefaultButton().doClick();
		assertEquals(1502, settings.getPort());
		assertFalse(form.hasChanges());
	}
}
