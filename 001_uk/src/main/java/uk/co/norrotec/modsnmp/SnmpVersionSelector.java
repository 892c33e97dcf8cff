/*
 * Choice field offering SNMP v1, v2c and v3, each labelled with its own toString text, with a
 * tooltip and Alt+V as its mnemonic.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.KeyEvent;

import gui.ChoiceField;
import snmp.agent.SnmpVersion;

public final class SnmpVersionSelector extends ChoiceField {

	public SnmpVersionSelector() {
		super("SNMP Version",
				new SnmpVersion[] { SnmpVersion.v1, SnmpVersion.v2c, SnmpVersion.v3 },
				new String[] {
				SnmpVersion.v1.toString(),
				SnmpVersion.v2c.toString(),
				SnmpVersion.v3.toString()
				});
		setToolTip("SNMP version of the messages sent");
		setMnemonic(KeyEvent.VK_V);
	}
}
