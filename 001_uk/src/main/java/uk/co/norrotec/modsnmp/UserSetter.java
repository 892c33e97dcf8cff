/*
 * Value handler that stores its incoming string as the user of its SnmpSessionConfig.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class UserSetter implements ValueHandler {

	private SnmpSessionConfig target;

	UserSetter(SnmpSessionConfig target) {
		this.target = target;
	}

	@Override
    public final void setValue(final Object v) {
		target.user = (String) v;
	}

}
