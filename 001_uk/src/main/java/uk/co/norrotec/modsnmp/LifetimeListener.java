package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Sets the retries of the interface settings.
 */
final class LifetimeListener implements ValueHandler {

	private InterfaceParser context;

	/**
	 * @param context the parser holding the settings
	 */
	LifetimeListener(InterfaceParser context) {
		this.context = context;
	}

	/**
	 * @see xml.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		// Expects an Integer; a null value fails when unboxed.
		context.settings.retries = (Integer) o;
	}
}
