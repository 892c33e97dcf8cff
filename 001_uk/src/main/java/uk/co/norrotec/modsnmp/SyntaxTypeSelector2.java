/*
 * Choice field listing nine SNMP syntax types, each labelled with its getName text.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.KeyEvent;

import gui.ChoiceField;
import snmp.agent.SnmpType;

public final class SyntaxTypeSelector2 extends ChoiceField {
	public SyntaxTypeSelector2() {
		// Values and labels are paired by position, so both arrays must list the types in the same
		// order.
		super("Type",	
				new SnmpType[] {
				SnmpType.Integer32,
				SnmpType.Unsigned32,
				SnmpType.Gauge32,
				SnmpType.Counter32,
				SnmpType.TimeTicks,
				SnmpType.Counter64,
				SnmpType.OctetString,
				SnmpType.OID,
				SnmpType.IPAddress
				},
				new String[] { 
				SnmpType.Integer32.getName(),
				SnmpType.Unsigned32.getName(),
				SnmpType.Gauge32.getName(),
				SnmpType.Counter32.getName(),
				SnmpType.TimeTicks.getName(),
				SnmpType.Counter64.getName(),
				SnmpType.OctetString.getName(),
				SnmpType.OID.getName(),
				SnmpType.IPAddress.getName()
				});
		setToolTip("SNMP syntax type");
		setMnemonic(KeyEvent.VK_T);
		// Nine visible rows match the nine entries, so the drop-down opens without a scroll bar.
		setMaximumRowCount(9);
	}
}
