package xml;

import uk.co.norrotec.util.HelpableException;

/**
 * Passes the text of an element to a value handler as an Integer within an inclusive range.
 */
public class IntegerHandler extends AttributeHandler {
	private final int min;
	private final int max;
	private final ValueHandler handler;

	/**
	 * @param min
	 *            smallest value allowed
	 * @param max
	 *            largest value allowed
	 * @param handler
	 *            receives the Integer
	 */
	public IntegerHandler(int min, int max, ValueHandler handler) {
		this.min = min;
		this.max = max;
		this.handler = handler;
	}

	@Override
	public void finish(String text) throws HelpableException {
		int value;

		try {
			value = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new HelpableException(text + ": Not an integer");
		}
		if (value < min || value > max)
			throw new HelpableException(value + ": Value out of range " + min + ".." + max);
		handler.setValue(Integer.valueOf(value));
	}
}
