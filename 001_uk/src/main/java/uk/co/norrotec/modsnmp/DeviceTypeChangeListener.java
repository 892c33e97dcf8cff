package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Listener that reloads the form on change events.
 */
final class DeviceTypeChangeListener implements ChangeListener {

	/** Form to be notified. */
	private DeviceTypeAddPanel owner;

	/**
	 * Create a DeviceTypeChangeListener.
	 *
	 * @param owner form to be notified
	 */
	DeviceTypeChangeListener(final DeviceTypeAddPanel owner) {
		this.owner = owner;
	}

	/** Updates form state. */
	@Override
	public final void stateChanged(final ChangeEvent event) {

		// Any change event reloads the form, whatever its source.
		owner.reload();

	}

}
