/*
 * On each change event, points the frame's root pane at the current form tab. The tab's default
 * action is bound through TextWidths, and its default button becomes the root pane's default
 * button.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import gui.TextWidths;

final class RootPaneUpdater implements ChangeListener
{
	private ModSnmpApplication owner;
	
	RootPaneUpdater(ModSnmpApplication application)
	{
		super();
		owner = application;
	}

	@Override
	public final void stateChanged(ChangeEvent event)
	{
		TextWidths.bindAction(owner.frame.getRootPane(), owner.formTabs.getDefaultAction());
		owner.frame.getRootPane().setDefaultButton(
			owner.formTabs.getDefaultButton());
	}
}
