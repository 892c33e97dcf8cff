package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/** Sets the Modbus size field of the owner. */
final class IntegerFieldSetter implements ValueHandler {

	/** The structure to update. */
	private ModbusAttributes owner;

	/** Creates the setter. */
	IntegerFieldSetter(final ModbusAttributes owner) {
		this.owner = owner;
	}

	/** Sets the size field. */
	@Override
	public final void setValue(final Object value) {
		// The value must be an Integer; any other type throws ClassCastException.
		owner.modbusSize = (Integer) value;
	}

}
