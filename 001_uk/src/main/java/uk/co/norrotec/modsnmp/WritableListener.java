package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores a boolean value as the always-respond setting of the interface settings.
 */
final class WritableListener implements ValueHandler {

	private InterfaceParser parser;

	/**
	 * @param parser the parser holding the settings
	 */
	WritableListener(InterfaceParser parser) {
		this.parser = parser;
	}

	/**
	 * @see xml.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		// Expects a Boolean; a null value fails when unboxed.
		parser.settings.alwaysRespond = (Boolean) o;
	}
}
