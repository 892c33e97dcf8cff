package uk.co.norrotec.modsnmp;

import config.ValueHandler;

/** Sets an integer setting of a device configuration. */
final class IntegerPropertySetter implements ValueHandler {

	/** The structure to update. */
	private DeviceConfig config;

	/** Creates the setter. */
	IntegerPropertySetter(final DeviceConfig config) {
		this.config = config;
	}

	/** Sets the property value. */
	@Override
	public final void handle(final Object value) {
		// The value must be an Integer; any other type throws ClassCastException here.
		config.settings.integerSetting = (Integer) value;
	}

}
