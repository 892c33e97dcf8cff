package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Recomputes the add object type panel's enabled state when the context's editability changes.
 */
final class AddContextListener implements Callback {
	private AddObjectTypePanel owner;

	AddContextListener(AddObjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.updateEnabledState();
	}
}
