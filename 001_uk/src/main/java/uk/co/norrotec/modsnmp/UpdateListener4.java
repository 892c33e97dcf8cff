/*
 * Reloads the device type editor's selection whenever the watched model changes.
 */
package uk.co.norrotec.modsnmp;

final class UpdateListener4 implements event.ChangeListener {
	private DeviceTypeEditPanel	owner;

	UpdateListener4(DeviceTypeEditPanel i_owner) {
		this.owner = i_owner;
	}

	@Override
	public final void stateChanged(event.ChangeEvent i_event) {
		owner.updateSelection();
	}
}
