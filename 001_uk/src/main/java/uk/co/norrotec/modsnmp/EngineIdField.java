package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OctetString;

import gui.StatusBar;
import gui.TextEntryField;
import uk.co.norrotec.util.HelpableException;

/**
 * Text field whose value is an SNMP engine ID entered in hex (for example 80:00:13:70:01). An
 * empty field gives an empty engine ID.
 */
public final class EngineIdField extends TextEntryField {
	final StatusBar reporter;
	final String title;

	public EngineIdField(StatusBar reporter, String title) {
		super(reporter, title, true);
		this.reporter = reporter;
		this.title = title;
		setVerifier(new DecodingValueEditor(this));
		// Room for the longest engine ID, 32 bytes in hex with colons.
		setColumns(60);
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
			return decode(getText());
		} catch (HelpableException e) {
			return new byte[0];
		}
	}

	public final void setBytes(byte[] bytes) {
		setText(encode(bytes));
	}

	@Override
	public final boolean isChanged(Object original) {
		return !getText().equals(encode((byte[]) original));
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
