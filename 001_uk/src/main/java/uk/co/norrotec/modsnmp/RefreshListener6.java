/*
 * Forwards any change event to the trap targets panel's fireChanged.
 */
package uk.co.norrotec.modsnmp;

final class RefreshListener6 implements event.ChangeListener {
	private TrapTargetsPanel	owner;

	RefreshListener6(TrapTargetsPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(event.ChangeEvent i_event) {
		owner.fireChanged();
	}
}
