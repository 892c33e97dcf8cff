package xml;

import uk.co.norrotec.util.HelpableException;

/**
 * Receives the value converted from an element (or attribute) of a settings file.
 */
public interface ValueHandler {
	/**
	 * @param value
	 *            the converted value; its type depends on the handler that converted it
	 * @throws HelpableException
	 *             if the value is not acceptable
	 */
	void setValue(Object value) throws HelpableException;
}
