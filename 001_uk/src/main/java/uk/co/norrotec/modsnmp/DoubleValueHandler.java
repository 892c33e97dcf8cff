package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores the parsed scale of the object type in the builder.
 */
final class DoubleValueHandler implements ValueHandler {
	private ObjectTypeBuilder target;

	DoubleValueHandler(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		target.scale = (Double) value;
	}
}
