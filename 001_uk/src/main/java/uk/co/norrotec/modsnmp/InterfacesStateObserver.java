/*
 * Callback that has the interfaces panel update its buttons each time it is called.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class InterfacesStateObserver implements Callback {
	private SnmpInterfacesPanel owner;

	InterfacesStateObserver(SnmpInterfacesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.updateButtons();
	}
}
