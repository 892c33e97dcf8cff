/*
 * Change listener that passes each change event on, as a call to UserAddPanel.fireChanged for its
 * owner panel.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ForwardingListener implements ChangeListener {
	private UserAddPanel owner;

	ForwardingListener(UserAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		UserAddPanel.fireChanged(owner);
	}
}
