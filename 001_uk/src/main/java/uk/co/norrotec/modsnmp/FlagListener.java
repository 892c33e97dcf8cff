package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Sets the pipelining flag of the interface settings.
 */
final class FlagListener implements ValueHandler {

	private InterfaceParser context;

	/**
	 * @param context the parser holding the settings
	 */
	FlagListener(InterfaceParser context) {
		this.context = context;
	}

	/**
	 * @see xml.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		// Expects a Boolean; a null value fails when unboxed.
		context.settings.allowPipelining = (Boolean) o;
	}
}
