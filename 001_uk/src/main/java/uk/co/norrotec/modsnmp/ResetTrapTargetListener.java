/*
 * Handles an action by clearing the trap target add panel's form.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetTrapTargetListener implements ActionListener {
	private TrapTargetAddPanel owner;

	ResetTrapTargetListener(TrapTargetAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.clearForm();
	}
}
