package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Passes changes of the add object type panel's messages on to its listeners.
 */
final class AddMessageListener implements ChangeListener {
	private AddObjectTypePanel owner;

	AddMessageListener(AddObjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.fireChanged();
	}
}
