package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Sets the idle timeout of the interface settings.
 */
final class AddressListener implements ValueHandler {

	private InterfaceParser context;

	/**
	 * @param context the parser holding the settings
	 */
	AddressListener(InterfaceParser context) {
		this.context = context;
	}

	/**
	 * @see xml.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		// Expects an Integer; a null value fails when unboxed.
		context.settings.idleTimeout = (Integer) o;
	}
}
