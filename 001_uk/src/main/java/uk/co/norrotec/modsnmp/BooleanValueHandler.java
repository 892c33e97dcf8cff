package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores the parsed writable flag of the object type in the builder.
 */
final class BooleanValueHandler implements ValueHandler {
	private ObjectTypeBuilder target;

	BooleanValueHandler(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		target.writable = (Boolean) value;
	}
}
