package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Follows the device type selection of the add object type panel.
 */
final class DeviceTypeSelectionListener implements ChangeListener {
	private AddObjectTypePanel owner;

	DeviceTypeSelectionListener(AddObjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.refreshDeviceType();
	}
}
