package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Confirmed delete on the device types page: deletes the selected device type, or all of them, then
 * leaves the confirm state.
 */
final class DeleteDeviceTypesAction extends AbstractAction {
	private DeviceTypeEditor owner;
	private boolean all;

	DeleteDeviceTypesAction(DeviceTypeEditor owner, String label, boolean all) {
		super(label);
		this.owner = owner;
		this.all = all;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.statusBar.clear();
		if (all)
			owner.deleteAll();
		else
			owner.deleteSelected();
		owner.confirming = false;
		owner.refresh();
	}
}
