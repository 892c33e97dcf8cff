/*
 * Receives the parsed string array and stores that same array reference in the builder as its bit
 * names.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class StringArrayHandler implements ValueHandler {
	private ObjectTypeBuilder target;

	StringArrayHandler(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) {
		target.bitNames = (String[]) value;
	}
}
