/*
 * Keeps an interfaces panel in step with a selection change: it first syncs the panel's shown
 * selection, then updates its buttons.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class InterfacesSelectionObserver implements ChangeListener {
	private SnmpInterfacesPanel owner;

	InterfacesSelectionObserver(SnmpInterfacesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.syncSelection();
		owner.updateButtons();
	}
}
