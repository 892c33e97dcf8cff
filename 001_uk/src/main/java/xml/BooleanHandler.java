package xml;

import uk.co.norrotec.util.HelpableException;

/**
 * Passes the text of an element, "true" or "false", to a value handler as a Boolean.
 */
public class BooleanHandler extends AttributeHandler {
	private final ValueHandler handler;

	/**
	 * @param handler
	 *            receives the Boolean
	 */
	public BooleanHandler(ValueHandler handler) {
		this.handler = handler;
	}

	@Override
	public void finish(String text) throws HelpableException {
		String s = text.trim();

		if (s.equalsIgnoreCase("true"))
			handler.setValue(Boolean.TRUE);
		else if (s.equalsIgnoreCase("false"))
			handler.setValue(Boolean.FALSE);
		else
			throw new HelpableException(text + ": Value not allowed");
	}
}
