/*
 * Handles an action by resetting the constant add panel's form.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetConstantListener implements ActionListener {
	private ConstantAddPanel owner;

	ResetConstantListener(ConstantAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.resetForm();
	}
}
