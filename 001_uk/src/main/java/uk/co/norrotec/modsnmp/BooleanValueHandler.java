package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores the parsed boolean attribute as the builder's pollable flag.
 */
final class BooleanValueHandler implements ValueHandler {
	private ObjectTypeBuilder target;

	BooleanValueHandler(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		target.pollable = (Boolean) value;
	}
}
