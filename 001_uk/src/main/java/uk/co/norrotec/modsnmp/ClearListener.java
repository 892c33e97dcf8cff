package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ClearListener implements ChangeListener
{
	private ModSnmpApplication owner;
	
	ClearListener(ModSnmpApplication application)
	{
		super();
		owner = application;
	}

	@Override
	public final void stateChanged(ChangeEvent event)
	{
		// Any change event clears the status bar message.
		owner.clearStatus();
	}
}
