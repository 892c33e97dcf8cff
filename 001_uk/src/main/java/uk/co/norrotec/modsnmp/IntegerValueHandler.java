package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores the parsed integer attribute as the builder's offset.
 */
final class IntegerValueHandler implements ValueHandler {
	private ObjectTypeBuilder target;

	IntegerValueHandler(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		Integer offset = (Integer) value;
		target.offset = offset;
	}
}
