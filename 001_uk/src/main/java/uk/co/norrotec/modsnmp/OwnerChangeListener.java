/*
 * On any change event, re-syncs the device type editor's selection before refreshing it, so the
 * refresh sees the current selection.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class OwnerChangeListener implements ChangeListener {
	private DeviceTypeEditor owner;

	OwnerChangeListener(DeviceTypeEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		owner.syncSelection();
		owner.refresh();
	}
}
