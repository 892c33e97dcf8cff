/*
 * Swing action that opens the help viewer at the topic given by the application name in lower
 * case.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenHelpAction extends AbstractAction
{
	private ModSnmpApplication owner;
	
	OpenHelpAction(ModSnmpApplication application, String name)
	{
		super(name);
		owner = application;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		owner.helpViewer.showTopic(owner.appInfo.getName().toLowerCase());
	}
}
