package uk.co.norrotec.modsnmp;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.snmp4j.smi.OctetString;

import event.ChangeListener;
import gui.StatusBar;
import gui.TextEntryField;
import gui.ValueField;
import uk.co.norrotec.util.HelpableException;

/**
 * Text field whose value is an SNMP engine ID entered in hex (for example 80:00:13:70:01). An
 * empty field gives an empty engine ID.
 */
public final class EngineIdField implements ValueField {
	final TextEntryField field;
	final StatusBar reporter;
	final String title;

	public EngineIdField(StatusBar reporter, String title) {
		this.reporter = reporter;
		this.title = title;
		field = new TextEntryField(reporter, title, true);
		field.setVerifier(new DecodingValueEditor(this));
	}

	/** Hex text to bytes; separators ':' and blanks are ignored. */
	final byte[] decode(String text) throws HelpableException {
		String hex = text.replaceAll("[:\\s]", "");
		if (!hex.matches("([0-9a-fA-F]{2})*")) {
			throw new HelpableException("Invalid hex value");
		}
		byte[] bytes = OctetString.fromHexStringPairs(hex).getValue();
		if (bytes.length != 0 && (bytes.length < 5 || bytes.length > 32)) {
			throw new HelpableException("Engine ID must be 5..32 bytes long");
		}
		return bytes;
	}

	final String encode(byte[] bytes) {
		return new OctetString(bytes).toHexString();
	}

	public final byte[] getBytes() {
		try {
			return decode(field.getText());
		} catch (HelpableException e) {
			return new byte[0];
		}
	}

	public final void setBytes(byte[] bytes) {
		field.setText(encode(bytes));
	}

	public final void focus() {
		field.focus();
	}

	@Override
	public final boolean isValueValid() {
		return field.isValueValid();
	}

	@Override
	public final void refresh() {
		field.refresh();
	}

	@Override
	public final void setToolTip(String text) {
		field.setToolTip(text);
	}

	@Override
	public final void setItems(String[] items) {
		field.setItems(items);
	}

	@Override
	public final void setMnemonic(int mnemonic) {
		field.setMnemonic(mnemonic);
	}

	@Override
	public final void setMnemonicIndex(int mnemonic, int index) {
		field.setMnemonicIndex(mnemonic, index);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}

	@Override
	public final void setColumns(int columns) {
		field.setColumns(columns);
	}

	@Override
	public final JComponent getComponent() {
		return field.getComponent();
	}

	@Override
	public final JLabel getLabel() {
		return field.getLabel();
	}

	@Override
	public final void addListener(ChangeListener listener) {
		field.addListener(listener);
	}

	@Override
	public final void removeListener(ChangeListener listener) {
		field.removeListener(listener);
	}

	@Override
	public final boolean isChanged(Object original) {
		return field.isChanged(encode((byte[]) original));
	}

	@Override
	public final void setValue(Object value) {
		setBytes((byte[]) value);
	}

	@Override
	public final Object getValue() {
		return getBytes();
	}
}
