/*
 * Service state listener that ignores the enabled value and asks the application to update its
 * buttons on every state change.
 */
package uk.co.norrotec.modsnmp;

import service.StateListener;

final class UpdateOnChangeListener implements StateListener
{
	private ModSnmpApplication owner;
	
	UpdateOnChangeListener(ModSnmpApplication application)
	{
		super();
		owner = application;
	}

	@Override
	public final void onStateChanged(boolean enabled)
	{
		owner.updateButtons();			
	}
}
