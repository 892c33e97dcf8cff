package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Refreshes the bit names of the edit object type panel when the register size changes.
 */
final class UpdateListener implements ChangeListener {
	private ObjectTypeEditPanel owner;

	UpdateListener(ObjectTypeEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.refreshBitNames();
		owner.updateEnabled();
	}
}
