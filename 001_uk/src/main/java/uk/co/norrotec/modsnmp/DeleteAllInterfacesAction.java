/*
 * Runs when a Delete All for interfaces is carried out. It empties the model's interfaces and
 * notifies the model's listeners, then clears the panel's busy flag before recomputing the
 * buttons, and finally reports the deletion on the status bar.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteAllInterfacesAction extends AbstractAction {
	private SnmpInterfacesPanel owner;
	private SnmpUserModel model;

	DeleteAllInterfacesAction(SnmpInterfacesPanel owner, String name, SnmpUserModel model) {
		super(name);
		this.owner = owner;
		this.model = model;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.statusBar.clear();
		model.clearInterfaces();
		model.fireChanged();
		owner.busy = false;
		owner.updateButtons();
		owner.statusBar.showMessage("All interfaces deleted");
	}
}
