package uk.co.norrotec.modsnmp;

import javax.swing.Action;

import event.ChangeEvent;
import event.ChangeListener;
import gui.GuiUtil;

final class RootPaneUpdater implements ChangeListener
{
	private ModSnmpApplication owner;
	
	RootPaneUpdater(ModSnmpApplication application)
	{
		super();
		owner = application;
	}

	@Override
	public final void onChange(ChangeEvent event)
	{
		// Rebinds the root pane to the button panel's current default action and default button
		// each time it changes.
		Action action = owner.buttonPanel.getDefaultAction();
		GuiUtil.bindAction(owner.frame.getRootPane(), action);
		owner.frame.getRootPane().setDefaultButton(
			owner.buttonPanel.getDefaultButton());
	}
}
