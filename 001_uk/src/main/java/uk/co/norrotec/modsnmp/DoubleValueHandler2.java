package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores the parsed double attribute as the builder's scale.
 */
final class DoubleValueHandler2 implements ValueHandler {
	private ObjectTypeBuilder target;

	DoubleValueHandler2(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		target.scale = (Double) value;
	}
}
