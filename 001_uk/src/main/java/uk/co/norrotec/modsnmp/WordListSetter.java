package uk.co.norrotec.modsnmp;

import xml.AttributeHandler;
import xml.ValueHandler;
import uk.co.norrotec.util.HelpableException;

/**
 * Splits a whitespace-separated list of bit names, checks each one and passes
 * the array to a value handler.
 */
final class WordListSetter extends AttributeHandler {

	private final ValueHandler listener;

	WordListSetter(ValueHandler listener) {
		this.listener = listener;
	}

	/**
	 * @see xml.AttributeHandler#finish(java.lang.String)
	 */
	@Override
	public void finish(String val) throws HelpableException {
		// An empty value gives no names, rather than one empty name.
		if (val.equals("")) {
			listener.setValue(new String[0]);
			return;
		}
		// Splits on runs of whitespace and drops trailing empties. A leading space gives an empty
		// first name. All names are checked before any is passed on.
		String[] array = val.split("\\s+", 0);
		for (int i = 0; i < array.length; i++) {
			// test for acceptable format
			MibModuleSettings.validateName(array[i], array[i]);
		}
		listener.setValue(array);
	}
}
