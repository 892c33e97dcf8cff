/*
 * Adapts the device type editor's refresh to the Callback interface, refreshing on each call.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class RefreshCallback implements Callback {
	private DeviceTypeEditor owner;

	RefreshCallback(DeviceTypeEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.refresh();
	}
}
