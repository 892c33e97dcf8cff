package gui;

/**
 * Field of a whole number within a range; must not be left empty.
 */
public class IntegerField extends TextEntryField {
	private final int min;
	private final int max;

	/**
	 * @param value
	 *            value shown at first
	 */
	public IntegerField(StatusBar bar, String name, int min, int max, int value) {
		super(bar, name, false);
		this.min = min;
		this.max = max;
		setValue(Integer.valueOf(value));
	}

	@Override
	String check(String text) {
		try {
			int value = Integer.parseInt(text.trim());
			if (value >= min && value <= max)
				return null;
		} catch (NumberFormatException e) {
			// reported below
		}
		return "Must be a decimal integer in the range " + min + " to " + max;
	}

	/**
	 * @return the value as an Integer, or null if the text is not a number
	 */
	@Override
	public Object getValue() {
		try {
			return Integer.valueOf(getText().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
