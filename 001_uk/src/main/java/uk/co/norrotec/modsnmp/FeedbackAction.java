/*
 * Menu action that opens the feedback dialog for ModSnmp, passing the running application's
 * version and a FeedbackCallback bound to this action.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import support.FeedbackDialog;

final class FeedbackAction extends AbstractAction {
	final ModSnmpApplication backend;

	FeedbackAction(ModSnmpApplication backend, String name) {
		super(name);
		this.backend = backend;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		FeedbackDialog.show(35, backend.appInfo.getVersion(),
				"ModSnmp", new FeedbackCallback(this));
	}
}
