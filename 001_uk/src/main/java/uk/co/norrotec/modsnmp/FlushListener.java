/*
 * Forwards every state change it receives to the owning ConstantEditor by calling fireChanged; the
 * event itself is not passed on.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class FlushListener implements ChangeListener {
	private ConstantEditor owner;
	
	FlushListener(ConstantEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void stateChanged(ChangeEvent evt) {
		owner.fireChanged();
	}
}
