package gui;

/**
 * Check of the text entered in a field.
 */
public interface Validator {
	/**
	 * @param text
	 *            the text entered
	 * @param empty
	 *            true when there is nothing to check (the field is disabled, or empty where empty
	 *            is allowed): the text is to be accepted and any message of the validator cleared
	 * @return the text to keep, possibly reformatted, or null when it is not valid (the validator
	 *         shows the reason)
	 */
	String validate(String text, boolean empty);
}
