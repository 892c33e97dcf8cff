package xml;

import uk.co.norrotec.util.HelpableException;

/**
 * Passes the text of an element to a value handler as a String, optionally restricted to a list
 * of words.
 */
public class StringHandler extends AttributeHandler {
	private final String[] words;
	private final ValueHandler handler;

	/**
	 * @param handler
	 *            receives the text
	 */
	public StringHandler(ValueHandler handler) {
		this(null, handler);
	}

	/**
	 * @param words
	 *            the words allowed, matched without regard to case; the listed form is passed on
	 * @param handler
	 *            receives the word
	 */
	public StringHandler(String[] words, ValueHandler handler) {
		this.words = words;
		this.handler = handler;
	}

	@Override
	public void finish(String text) throws HelpableException {
		if (words == null) {
			handler.setValue(text);
			return;
		}
		for (int i = 0; i < words.length; i++) {
			if (words[i].equalsIgnoreCase(text.trim())) {
				handler.setValue(words[i]);
				return;
			}
		}
		throw new HelpableException(text + ": Value not allowed");
	}
}
