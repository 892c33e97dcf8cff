package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores a boolean value as the always-respond setting of the interface settings.
 */
final class WritableListener implements ValueHandler {

	private InterfaceParser context;

	/**
	 * @param context the parser holding the settings
	 */
	WritableListener(InterfaceParser context) {
		this.context = context;
	}

	/**
	 * @see xml.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		// Expects a Boolean; a null value fails when unboxed.
		context.settings.alwaysRespond = (Boolean) o;
	}
}
