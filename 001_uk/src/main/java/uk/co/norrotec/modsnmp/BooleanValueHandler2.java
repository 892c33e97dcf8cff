/*
 * Receives a parsed boolean and stores it as the builder's cacheWrite flag; a value that is not a
 * Boolean throws ClassCastException.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class BooleanValueHandler2 implements ValueHandler {
	private ObjectTypeBuilder target;

	BooleanValueHandler2(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		target.cacheWrite = (Boolean) value;
	}
}
