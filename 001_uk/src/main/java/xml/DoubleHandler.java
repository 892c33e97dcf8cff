package xml;

import uk.co.norrotec.util.HelpableException;

/**
 * Passes the text of an element to a value handler as a Double.
 */
public class DoubleHandler extends AttributeHandler {
	private final ValueHandler handler;

	/**
	 * @param handler
	 *            receives the Double
	 */
	public DoubleHandler(ValueHandler handler) {
		this.handler = handler;
	}

	@Override
	public void finish(String text) throws HelpableException {
		double value;

		try {
			value = Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new HelpableException(text + ": Not a number");
		}
		handler.setValue(Double.valueOf(value));
	}
}
