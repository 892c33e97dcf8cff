/*
 * Receives the parsed number attribute and stores it as the row count, which finish copies onto
 * the new variable.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class NumberValueHandler implements ValueHandler {
	private ModbusAttributes attributes;

	NumberValueHandler(ModbusAttributes attributes) {
		this.attributes = attributes;
	}

	@Override
	public final void setValue(Object value) {
		Integer number = (Integer) value;
		attributes.rowCount = number;
	}
}
