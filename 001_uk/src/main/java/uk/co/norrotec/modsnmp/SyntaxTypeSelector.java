/*
 * Offers a choice field labelled Type that lists nine SNMP syntax types, each shown by its own
 * description.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.KeyEvent;

import gui.ChoiceField;
import snmp.agent.SnmpType;

/** SNMP syntax selector. */
public final class SyntaxTypeSelector extends ChoiceField {

	/**
	 * Creates a SyntaxTypeSelector with the offered SNMP syntax types.
	 */
	public SyntaxTypeSelector() {

		super("Type", new SnmpType[] {
			SnmpType.Integer32,
			SnmpType.Unsigned32,
			SnmpType.Gauge32,
			SnmpType.Counter32,
			SnmpType.TimeTicks,
			SnmpType.Counter64,
			SnmpType.OctetString,
			SnmpType.Float,
			SnmpType.BITS,
		}, new String[] {
			SnmpType.Integer32.getDescription(),
			SnmpType.Unsigned32.getDescription(),
			SnmpType.Gauge32.getDescription(),
			SnmpType.Counter32.getDescription(),
			SnmpType.TimeTicks.getDescription(),
			SnmpType.Counter64.getDescription(),
			SnmpType.OctetString.getDescription(),
			SnmpType.Float.getDescription(),
			SnmpType.BITS.getDescription(),
		});

		setToolTip("SNMP syntax type");
		setMnemonic(KeyEvent.VK_T);
		// The two arrays are parallel, so value i is shown with description i. Index 0 makes
		// Integer32 the default selection.
		setDefaultSelection(0);

	}

}
