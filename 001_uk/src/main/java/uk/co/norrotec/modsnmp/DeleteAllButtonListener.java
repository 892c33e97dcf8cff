/*
 * Delete-all button of the SNMP interfaces page. It asks for confirmation on the status bar and
 * leaves the yes and no actions to do the delete or cancel it.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteAllButtonListener implements ActionListener {
	private SnmpInterfacesPanel owner;
	private SnmpUserModel model;
	private Action yesAction;
	private Action noAction;

	DeleteAllButtonListener(SnmpInterfacesPanel owner, SnmpUserModel model, Action yesAction,
			Action noAction) {
		this.owner = owner;
		this.model = model;
		this.yesAction = yesAction;
		this.noAction = noAction;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// An empty list asks nothing; busy is set before updateButtons, and the cancel action
		// clears it again.
		if (model.getSize() != 0) {
			owner.busy = true;
			owner.statusBar.clear();
			owner.statusBar.showQuestion("Delete ALL interfaces?", yesAction, noAction);
			owner.updateButtons();
		}
	}
}
