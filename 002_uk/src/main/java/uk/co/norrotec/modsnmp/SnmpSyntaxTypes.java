/*
 * A choice field titled Type offering eight SNMP value types, with a tooltip and the T key as its
 * mnemonic.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.KeyEvent;

import gui.ChoiceField;
import app.snmp.ValueEntry;

public final class SnmpSyntaxTypes extends ChoiceField {

	public SnmpSyntaxTypes() {
		// The values and labels are listed in the same order, so each label belongs to the
		// constant at its position.
		super("Type", new ValueEntry[] { ValueEntry.Integer32,
						ValueEntry.Unsigned32,
						ValueEntry.Counter32,
						ValueEntry.TimeTicks,
						ValueEntry.Counter64,
						ValueEntry.OctetString,
						ValueEntry.Float,
						ValueEntry.Opaque }, new String[] { ValueEntry.Integer32.getLabel(),
										ValueEntry.Unsigned32.getLabel(),
										ValueEntry.Counter32.getLabel(),
										ValueEntry.TimeTicks.getLabel(),
										ValueEntry.Counter64.getLabel(),
										ValueEntry.OctetString.getLabel(),
										ValueEntry.Float.getLabel(),
										ValueEntry.Opaque.getLabel() });
		setToolTip("SNMP syntax type");
		setMnemonic(KeyEvent.VK_T);
	}

}
