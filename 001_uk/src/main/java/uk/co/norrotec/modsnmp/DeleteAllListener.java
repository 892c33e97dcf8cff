/*
 * Asks the device type editor to confirm deleting every device type. When the list is not empty it
 * sets the confirming flag, replaces any status message with a question offering the given delete
 * and cancel actions, and refreshes. With an empty list the click does nothing.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteAllListener implements ActionListener {
	private DeviceTypeList model;

	private Action deleteAction;

	private Action cancelAction;

	private DeviceTypeEditor owner;

	DeleteAllListener(DeviceTypeEditor owner, DeviceTypeList model,
			Action deleteAction, Action cancelAction) {
		this.owner = owner;
		this.model = model;
		this.deleteAction = deleteAction;
		this.cancelAction = cancelAction;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (model.getSize() != 0) {
			owner.confirming = true;
			owner.statusBar.clear();
			owner.statusBar.showQuestion("Delete ALL device types?",
					deleteAction, cancelAction);
			owner.refresh();
		}
	}
}
