package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;

import uk.co.norrotec.util.HelpableException;

/**
 * Checks of entered text that throw with a message naming the field. The MIB name and text checks
 * are in MibModuleSettings.
 */
final class InputValidator {

	private InputValidator() {
	}

	/** Checks that the value is an OID in dotted form, such as 1.3.6.1.4.1. */
	static void checkOid(String value, String prefix) throws HelpableException {
		try {
			new OID(value);
		} catch (RuntimeException e) {
			throw new HelpableException(prefix == null ? "Invalid OID" : prefix + ": Invalid OID");
		}
	}
}
