package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset button of the add object type panel.
 */
final class ResetFieldsHandler implements ActionListener {
	private AddObjectTypePanel owner;

	ResetFieldsHandler(AddObjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.resetFields();
	}
}
