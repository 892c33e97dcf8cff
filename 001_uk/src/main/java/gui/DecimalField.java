package gui;

import java.math.BigDecimal;

/**
 * Field of a decimal number, within a range if one is given; must not be left empty.
 */
public class DecimalField extends TextEntryField {
	/** Whether the value is limited to min..max */
	private final boolean ranged;
	private final double min;
	private final double max;

	public DecimalField(StatusBar bar, String name) {
		super(bar, name, false);
		ranged = false;
		min = -Double.MAX_VALUE;
		max = Double.MAX_VALUE;
	}

	/**
	 * @param value
	 *            value shown at first
	 */
	public DecimalField(StatusBar bar, String name, double min, double max, double value) {
		super(bar, name, false);
		ranged = true;
		this.min = min;
		this.max = max;
		setValue(Double.valueOf(value));
	}

	@Override
	String check(String text) {
		try {
			double value = Double.parseDouble(text.trim());
			if (!Double.isNaN(value) && value >= min && value <= max)
				return null;
		} catch (NumberFormatException e) {
			// reported below
		}
		if (ranged)
			return "Must be a number in the range " + format(min) + " to " + format(max);
		return "Must be a number";
	}

	/**
	 * @return the number in plain decimal form, without trailing zeros
	 */
	@Override
	String format(Object value) {
		double d = ((Number) value).doubleValue();
		if (Double.isNaN(d) || Double.isInfinite(d))
			return String.valueOf(d);
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/**
	 * @return the value as a Double, or null if the text is not a number
	 */
	@Override
	public Object getValue() {
		try {
			return Double.valueOf(getText().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
