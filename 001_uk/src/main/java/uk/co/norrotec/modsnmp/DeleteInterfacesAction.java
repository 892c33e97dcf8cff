/*
 * Carries out the delete of the selected interfaces. It clears the status bar and deletes through
 * the panel, then clears busy before updateButtons so the buttons are recomputed without the
 * question state.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteInterfacesAction extends AbstractAction {
	private SnmpInterfacesPanel owner;

	DeleteInterfacesAction(SnmpInterfacesPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.statusBar.clear();
		owner.deleteSelected();
		owner.busy = false;
		owner.updateButtons();
	}
}
