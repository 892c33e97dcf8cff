/*
 * Forwards each change event it receives to its TrapTargetAddPanel, which then fires its own
 * change notice.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class TrapTargetFormListener implements ChangeListener {
	private TrapTargetAddPanel owner;

	TrapTargetFormListener(TrapTargetAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.fireChanged();
	}
}
