/*
 * Unchecks the poll check box of its ObjectTypeEditPanel whenever the lifetime field drops below
 * 0.01, e.g. 0.005; a value of 0.01 or more leaves it unchanged.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ThresholdListener implements ChangeListener {
	private ObjectTypeEditPanel owner;
	
	ThresholdListener(ObjectTypeEditPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void stateChanged(ChangeEvent evt) {
		if ((Double) owner.lifetimeField.getValue() < 0.01) {
			owner.pollCheckBox.setValue(Boolean.FALSE);
		}
	}
}
