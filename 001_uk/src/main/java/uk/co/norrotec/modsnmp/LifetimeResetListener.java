package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Listens for change to the lifetime field of the add object type panel.
 */
final class LifetimeResetListener implements ChangeListener {
	private AddObjectTypePanel owner;

	LifetimeResetListener(AddObjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// A lifetime below 0.01 turns polling off, as on the edit panel.
		if ((Double) owner.lifetimeField.getValue() < 0.01) {
			owner.pollCheckBox.setValue(Boolean.FALSE);
		}
	}
}
