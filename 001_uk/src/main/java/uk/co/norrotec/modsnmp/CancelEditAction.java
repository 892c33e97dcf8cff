/*
 * Dismisses a pending confirmation in the device type editor: it clears the status bar, drops the
 * confirming flag, then refreshes so the view shows no question.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelEditAction extends AbstractAction {
	private DeviceTypeEditor owner;

	CancelEditAction(DeviceTypeEditor owner, String label) {
		super(label);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.statusBar.clear();
		owner.confirming = false;
		owner.refresh();
	}
}
