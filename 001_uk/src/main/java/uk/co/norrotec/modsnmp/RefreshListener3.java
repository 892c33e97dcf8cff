/*
 * Relays each change event to the SnmpInterfaceEditor it was built with by calling fireChanged;
 * the event object itself is ignored.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class RefreshListener3 implements ChangeListener {
	private SnmpInterfaceEditor target;
	
	RefreshListener3(SnmpInterfaceEditor target) {
		this.target = target;
	}
	
	@Override
	public final void stateChanged(ChangeEvent arg0) {
		target.fireChanged();
	}
}
