/*
 * Callback that refreshes the device type editor's enabled controls when invoked.
 */
package uk.co.norrotec.modsnmp;

final class ResetListener2 implements uk.co.norrotec.util.Callback {
	private DeviceTypeEditPanel	owner;

	ResetListener2(DeviceTypeEditPanel i_owner) {
		this.owner = i_owner;
	}

	@Override
	public final void call() {
		owner.updateEnabledState();
	}
}
