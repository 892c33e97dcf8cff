/*
 * Passes each change it is told of on to the constant OID add panel's own listeners, ignoring the
 * event's details.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ConstantFormListener implements ChangeListener {
	private ConstantAddPanel owner;

	ConstantFormListener(ConstantAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.fireChanged();
	}
}
