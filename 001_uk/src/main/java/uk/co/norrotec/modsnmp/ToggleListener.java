package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/** Passes the tracing setting on to the SNMP responder, if there is one. */
final class ToggleListener implements ChangeListener
{
	private ServiceController owner;
	
	ToggleListener(ServiceController controller)
	{
		super();
		owner = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent event)
	{
		if (owner.snmpResponder != null) {
			// The selection must be a non-null Boolean, since it is unboxed.
			owner.snmpResponder.setVerbose(
				(Boolean) owner.snmpTracing.getSelection());
		}
	}
}
