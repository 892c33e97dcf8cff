package uk.co.norrotec.modsnmp;

import config.ValueHandler;

/**
 * Stores a boolean value as the enabled setting of the interface settings.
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
	 * @see config.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		// Expects a Boolean; a null value fails when unboxed.
		context.settings.enabled = (Boolean) o;
	}
}
