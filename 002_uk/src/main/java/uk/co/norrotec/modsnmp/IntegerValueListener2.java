package uk.co.norrotec.modsnmp;

import config.ValueListener;

/**
 * Value listener that stores the Modbus size in the parser.
 */
final class IntegerValueListener2 implements ValueListener {
	private MappingEntryParser owner;

	IntegerValueListener2(MappingEntryParser owner) {
		this.owner = owner;
	}

	@Override
	public void setValue(Object value) {
		// The config value arrives as an Integer and is stored in modbusSize.
		owner.modbusSize = (Integer) value;
	}
}
