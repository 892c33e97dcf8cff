/*
 * Refreshes the user add panel's state whenever a change event arrives.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class RefreshOnChangeListener implements ChangeListener {
	private UserAddPanel owner;

	RefreshOnChangeListener(UserAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.refreshState();
	}
}
