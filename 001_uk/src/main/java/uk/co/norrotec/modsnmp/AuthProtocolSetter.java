/*
 * Value handler that casts its incoming value to AuthProtocol and stores it in its
 * SnmpSessionConfig.
 */
package uk.co.norrotec.modsnmp;

import snmp.agent.AuthProtocol;
import xml.ValueHandler;

final class AuthProtocolSetter implements ValueHandler {

	private SnmpSessionConfig target;

	AuthProtocolSetter(SnmpSessionConfig target) {
		this.target = target;
	}

	@Override
    public final void setValue(final Object v) {
		target.authProtocol = (AuthProtocol) v;
	}

}
