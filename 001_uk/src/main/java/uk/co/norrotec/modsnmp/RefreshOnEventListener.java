/*
 * Callback form of the same refresh: each call refreshes the user add panel's state.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class RefreshOnEventListener implements Callback {
	private UserAddPanel owner;

	RefreshOnEventListener(UserAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.refreshState();
	}
}
