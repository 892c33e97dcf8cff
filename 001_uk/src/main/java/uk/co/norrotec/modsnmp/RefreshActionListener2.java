/*
 * Handles an action by resetting the user add panel's fields through its static resetFields.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener2 implements ActionListener {
	private UserAddPanel owner;

	RefreshActionListener2(UserAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		UserAddPanel.resetFields(owner);
	}
}
