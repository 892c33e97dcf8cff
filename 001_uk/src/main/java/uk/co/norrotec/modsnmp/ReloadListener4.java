/*
 * On each change event, refreshes the owning panel's current device type first, then syncs its
 * selection.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ReloadListener4
	implements ChangeListener {

	private DeviceTypeEditPanel owner;

	ReloadListener4(DeviceTypeEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.updateCurrentType();
		owner.updateSelection();
	}
}
