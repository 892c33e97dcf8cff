/*
 * Callback that makes its TrapDefAddPanel recompute which controls are enabled, each time it is
 * called.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class TrapDefSessionCallback implements Callback {
	private TrapDefAddPanel owner;

	TrapDefSessionCallback(TrapDefAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.updateEnabled();
	}
}
