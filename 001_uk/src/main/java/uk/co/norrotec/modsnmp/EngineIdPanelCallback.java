/*
 * Context callback for the engine ID page: each call runs its updateEnabled again, following
 * editability.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class EngineIdPanelCallback implements Callback {
	private EngineIdPanel owner;

	EngineIdPanelCallback(EngineIdPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.updateEnabled();
	}
}
