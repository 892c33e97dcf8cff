/*
 * Passes each change event on to its panel's updateEnabledState; the event's contents are not
 * used.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class TrapTargetUpdateListener implements ChangeListener {
	private TrapTargetAddPanel owner;

	TrapTargetUpdateListener(TrapTargetAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.updateEnabledState();
	}
}
