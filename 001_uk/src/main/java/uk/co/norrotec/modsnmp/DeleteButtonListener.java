/*
 * Handles the interfaces panel's Delete button. It acts only when at least one interface is
 * selected: it sets busy, replaces any status message with a question whose answers are yesAction
 * and noAction, and recomputes the buttons. With nothing selected the press does nothing.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteButtonListener implements ActionListener {
	private SnmpInterfacesPanel owner;
	private Action yesAction;
	private Action noAction;

	DeleteButtonListener(SnmpInterfacesPanel owner, Action yesAction, Action noAction) {
		this.owner = owner;
		this.yesAction = yesAction;
		this.noAction = noAction;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.getSelectedInterfaces().size() != 0) {
			owner.busy = true;
			owner.statusBar.clear();
			owner.statusBar.showQuestion("Delete selected interfaces?", yesAction, noAction);
			// This runs after busy is set, so the buttons reflect the pending question.
			owner.updateButtons();
		}
	}
}
