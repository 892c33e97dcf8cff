package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores the parsed double attribute as the builder's multiplier.
 */
final class DoubleValueHandler implements ValueHandler {
	private ObjectTypeBuilder target;

	DoubleValueHandler(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		target.multiplier = (Double) value;
	}
}
