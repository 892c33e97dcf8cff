/*
 * Change listener that calls notifyChanged on its SNMP interfaces panel each time it is told of a
 * change.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class InterfacesMessageListener implements ChangeListener {
	private SnmpInterfacesPanel owner;

	InterfacesMessageListener(SnmpInterfacesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.notifyChanged();
	}
}
