/*
 * Callback that, each time it is run, has its TrapTargetAddPanel owner update its enabled state.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class TrapTargetAgentListener implements Callback {
	private TrapTargetAddPanel owner;

	TrapTargetAgentListener(TrapTargetAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.updateEnabledState();
	}
}
