package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/** Sets an integer setting of a device configuration. */
final class IntegerPropertySetter implements ValueHandler {

	/** The structure to update. */
	private InterfaceParser config;

	/** Creates the setter. */
	IntegerPropertySetter(final InterfaceParser config) {
		this.config = config;
	}

	/** Sets the property value. */
	@Override
	public final void setValue(final Object value) {
		// The value must be an Integer; any other type throws ClassCastException here.
		config.settings.replyTimeout = (Integer) value;
	}

}
