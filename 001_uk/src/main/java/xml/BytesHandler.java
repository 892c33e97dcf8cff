package xml;

import uk.co.norrotec.util.HelpableException;

/**
 * Passes the text of an element, hexadecimal digits two per byte as ConfigWriter writes them, to
 * a value handler as a byte array.
 */
public class BytesHandler extends AttributeHandler {
	private final ValueHandler handler;

	/**
	 * @param handler
	 *            receives the byte[]
	 */
	public BytesHandler(ValueHandler handler) {
		this.handler = handler;
	}

	@Override
	public void finish(String text) throws HelpableException {
		String s = text.trim();
		byte[] bytes = new byte[s.length() / 2];

		if (s.length() % 2 != 0)
			throw new HelpableException(text + ": Invalid hex string");
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);

			if (hi < 0 || lo < 0)
				throw new HelpableException(text + ": Invalid hex string");
			bytes[i] = (byte) (hi << 4 | lo);
		}
		handler.setValue(bytes);
	}
}
