/*
 * Forwards every change event it receives to its TrapDefAddPanel, which then fires its own change
 * notice.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class TrapDefFormListener implements ChangeListener {
	private TrapDefAddPanel owner;

	TrapDefFormListener(TrapDefAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.fireChanged();
	}
}
