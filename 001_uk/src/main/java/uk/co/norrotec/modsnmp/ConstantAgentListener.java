/*
 * Callback that recomputes the constant OID add panel's enabled state each time it is called.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class ConstantAgentListener implements Callback {
	private ConstantAddPanel owner;

	ConstantAgentListener(ConstantAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.updateEnabledState();
	}
}
