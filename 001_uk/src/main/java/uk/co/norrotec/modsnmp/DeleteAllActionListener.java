/*
 * Starts a delete-all confirmation in the device type editor: it enters busy mode and shows a
 * question whose answers run the supplied confirm and cancel actions.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteAllActionListener implements ActionListener {
	private Action				confirmAction;
	private Action				cancelAction;
	private DeviceTypeEditPanel	owner;

	DeleteAllActionListener(DeviceTypeEditPanel i_owner,
		Action i_confirmAction, Action i_cancelAction) {
		this.owner = i_owner;
		this.confirmAction = i_confirmAction;
		this.cancelAction = i_cancelAction;
	}

	public final void actionPerformed(ActionEvent i_event) {
		// With no type selected, or an empty one, no question is shown and busy stays unchanged.
		if (owner.currentType == null || owner.currentType.getSize() == 0) {
			return;
		}
		// busy is set before updateEnabledState so the controls reflect the pending question.
		owner.busy = true;
		owner.form.clear();
		owner.form.showQuestion("Delete ALL object types?",
			confirmAction, cancelAction);
		owner.updateEnabledState();
	}
}
