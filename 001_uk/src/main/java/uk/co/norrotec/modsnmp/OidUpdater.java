/*
 * Keeps an OidField's oid in step with its text by building a new OID from the field's text on
 * each change event.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;

import event.ChangeEvent;
import event.ChangeListener;

final class OidUpdater implements ChangeListener
{
	private OidField owner;
	
	OidUpdater(OidField oidField)
	{
		super();
		owner = oidField;
	}

	@Override
	public final void stateChanged(ChangeEvent event)
	{
		owner.oid = new OID(owner.field.getText());
	}
}
