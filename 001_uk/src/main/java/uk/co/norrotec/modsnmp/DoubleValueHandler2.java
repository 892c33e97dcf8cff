package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores the parsed offset of the object type in the builder.
 */
final class DoubleValueHandler2 implements ValueHandler {
	private ObjectTypeBuilder target;

	DoubleValueHandler2(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		target.offset = (Double) value;
	}
}
