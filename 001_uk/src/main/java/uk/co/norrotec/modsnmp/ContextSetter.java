/*
 * Value handler that stores its incoming string as the context of its SnmpSessionConfig.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class ContextSetter implements ValueHandler {

	private SnmpSessionConfig target;

	ContextSetter(SnmpSessionConfig target) {
		this.target = target;
	}

	@Override
    public final void setValue(final Object v) {
		target.context = (String) v;
	}

}
