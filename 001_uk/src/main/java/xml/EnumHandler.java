package xml;

import uk.co.norrotec.util.HelpableException;

/**
 * Passes the text of an element to a value handler as a constant of an enum. The text may be the
 * constant's name or its toString() form (which ConfigWriter writes), in any letter case.
 */
public class EnumHandler extends AttributeHandler {
	private final Class<? extends Enum<?>> type;
	private final ValueHandler handler;

	/**
	 * @param type
	 *            the enum class
	 * @param handler
	 *            receives the constant
	 */
	public EnumHandler(Class<? extends Enum<?>> type, ValueHandler handler) {
		this.type = type;
		this.handler = handler;
	}

	@Override
	public void finish(String text) throws HelpableException {
		String s = text.trim();
		Enum<?>[] values = type.getEnumConstants();

		for (int i = 0; i < values.length; i++) {
			if (values[i].name().equalsIgnoreCase(s)
					|| values[i].toString().equalsIgnoreCase(s)) {
				handler.setValue(values[i]);
				return;
			}
		}
		throw new HelpableException(text + ": Value not allowed");
	}
}
