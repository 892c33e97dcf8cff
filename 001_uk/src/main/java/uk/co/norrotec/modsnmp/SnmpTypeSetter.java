package uk.co.norrotec.modsnmp;

import snmp.agent.SnmpType;
import uk.co.norrotec.util.HelpableException;

/**
 * Handler used to set the SNMP type of a trap variable.
 */
final class SnmpTypeSetter
	implements xml.ValueHandler {

	/**
	 * Parser to update when value set.
	 */
	private TrapDefParser owner;

	/**
	 * Create setter for a trap definition parser.
	 * 
	 * @param owner
	 *            Parser to update.
	 */
	SnmpTypeSetter(TrapDefParser owner) {
		this.owner = owner;
	}

	@Override
	public final void setValue(Object newValue)
		throws HelpableException {
		String v = (String) newValue;

		try {
			// The name must match an enum constant exactly, including case. For example,
			// "Integer32" is accepted but "integer32" is not.
			owner.type = SnmpType.valueOf(v);
		}
		catch (IllegalArgumentException ex) {
			throw new HelpableException(
					"Unrecognized SNMP type: '" + v + "'");
		}
	}
}
