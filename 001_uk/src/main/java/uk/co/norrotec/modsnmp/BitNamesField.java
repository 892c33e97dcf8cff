package uk.co.norrotec.modsnmp;

import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import event.ChangeFirer;
import event.ChangeListener;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.HelpableException;

/**
 * Editor for the names of the bits of a BITS object type, one name per line.
 */
final class BitNamesField extends JScrollPane implements DocumentListener {
	private final JTextArea text;
	private final gui.StatusBar form;
	private final ChangeFirer listeners;

	BitNamesField(gui.StatusBar form) {
		this.form = form;
		listeners = new ChangeFirer();
		text = new JTextArea(4, 20);
		setViewportView(text);
		text.getDocument().addDocumentListener(this);
	}

	final String[] getValue() {
		String s = text.getText();
		if (s.equals(""))
			return new String[0];
		String[] names = s.split("\n", -1);
		for (int i = 0; i < names.length; i++)
			names[i] = names[i].trim();
		return names;
	}

	final void setValue(String[] names) {
		if (!Arrays.equals(names, getValue()))
			text.setText(String.join("\n", names));
	}

	final boolean isChanged(String[] original) {
		return !Arrays.equals(getValue(), original);
	}

	/**
	 * As the settings file wants, each of the size bits needs a valid MIB name; the first bad or
	 * missing one is shown on the form.
	 */
	final boolean isValueValid(int size) {
		String[] names = ModbusVariable.resizeBitNames(getValue(), SnmpType.BITS, size);
		for (int i = 0; i < names.length; i++) {
			try {
				MibModuleSettings.validateName(names[i], "Bit names");
			} catch (HelpableException e) {
				form.showError(e.getMessage());
				return false;
			}
		}
		return true;
	}

	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
	}

	final void addListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		listeners.fire(this, false);
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		listeners.fire(this, false);
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		listeners.fire(this, false);
	}
}
