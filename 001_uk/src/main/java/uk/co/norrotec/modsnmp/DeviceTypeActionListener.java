package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that updates the buttons of the form.
 */
final class DeviceTypeActionListener implements ActionListener {

	/** Form to be notified. */
	private DeviceTypeAddPanel owner;

	/**
	 * Create a DeviceTypeActionListener.
	 *
	 * @param owner form to be notified
	 */
	DeviceTypeActionListener(final DeviceTypeAddPanel owner) {
		this.owner = owner;
	}

	/** Updates form state. */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The event itself is ignored; only the button states are re-evaluated.
		owner.updateButtons();

	}

}
