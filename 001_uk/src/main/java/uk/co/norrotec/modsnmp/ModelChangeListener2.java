/*
 * Refreshes the add-object-type panel's bit names whenever its model changes.
 */
package uk.co.norrotec.modsnmp;

final class ModelChangeListener2 implements event.ChangeListener {
	private AddObjectTypePanel	owner;

	ModelChangeListener2(AddObjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(event.ChangeEvent e) {
		owner.updateBitNames();
	}
}
