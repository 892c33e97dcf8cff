/*
 * Value handler that parses its incoming string as an OID into the oid field of a TrapDefParser;
 * any parse exception becomes a HelpableException quoting the string.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;

import uk.co.norrotec.util.HelpableException;
import xml.ValueHandler;

final class OidSetter implements ValueHandler {

	private TrapDefParser target;

	OidSetter(TrapDefParser target) {
		this.target = target;
	}

	@Override
    public final void setValue(final Object v) throws HelpableException {
		final String tmp = (String) v;
		try {
			target.oid = new OID(tmp);
		} catch (final Exception e) {
			throw new HelpableException("Invalid OID: " + tmp);
		}
	}

}
