package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Listener that updates the enabled state of the form on change events.
 */
final class DeviceTypeStateListener implements ChangeListener {

	/** Form to be notified. */
	private DeviceTypeAddPanel owner;

	/**
	 * Create a DeviceTypeStateListener.
	 *
	 * @param owner form to be notified
	 */
	DeviceTypeStateListener(final DeviceTypeAddPanel owner) {
		this.owner = owner;
	}

	/** Updates form state. */
	@Override
	public final void stateChanged(final ChangeEvent event) {

		// The event contents are ignored; only the enabled state is recomputed.
		owner.updateEnabledState();

	}

}
