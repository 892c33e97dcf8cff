package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Callback that reloads the form.
 */
final class DeviceTypeCallback implements Callback {

	/** Form to be notified. */
	private DeviceTypeAddPanel owner;

	/**
	 * Create a DeviceTypeCallback.
	 *
	 * @param owner form to be notified
	 */
	DeviceTypeCallback(final DeviceTypeAddPanel owner) {
		this.owner = owner;
	}

	/** Updates form state. */
	@Override
	public final void call() {

		// Every invocation reloads the form.
		owner.reload();

	}

}
