package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores the parsed integer attribute as the builder's address.
 */
final class IntegerValueHandler implements ValueHandler {
	private ObjectTypeBuilder target;

	IntegerValueHandler(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		Integer address = (Integer) value;
		target.address = address;
	}
}
