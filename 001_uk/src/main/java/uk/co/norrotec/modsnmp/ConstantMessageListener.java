/*
 * Passes each change it is told of on to the constant OIDs page's listeners, ignoring the event's
 * details.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ConstantMessageListener implements ChangeListener {
	private ConstantOidsPanel owner;

	ConstantMessageListener(ConstantOidsPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.fireChanged();
	}
}
