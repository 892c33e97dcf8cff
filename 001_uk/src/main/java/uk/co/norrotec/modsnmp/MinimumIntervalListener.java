package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Listens for change to the poll field of the edit object type panel.
 */
final class MinimumIntervalListener implements ChangeListener {
	private ObjectTypeEditPanel owner;

	MinimumIntervalListener(ObjectTypeEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// Switching polling on raises a lifetime under 0.01 to 1.0.
		if ((Boolean) owner.pollCheckBox.getValue()) {
			if ((Double) owner.lifetimeField.getValue() < 0.01)
				owner.lifetimeField.setValue(1.0);
		}
	}
}
