/*
 * Forwards every change event to the owning DeviceTypeEditPanel, which fires its own change
 * notification.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class TableUpdateListener
	implements ChangeListener {

	private DeviceTypeEditPanel owner;

	TableUpdateListener(DeviceTypeEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.fireChanged();
	}
}
