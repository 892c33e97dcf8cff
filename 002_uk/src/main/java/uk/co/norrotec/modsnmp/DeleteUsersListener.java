/*
 * Delete-users button handler: when the selection panel has selected users, it marks the panel as
 * deleting, asks for confirmation with the given yes and no actions, then refreshes the panel
 * state.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.snmp4j.security.UsmUserEntry;

/**
 * Listener for "delete users" button.
 */
final class DeleteUsersListener implements ActionListener {
	private Action yesAction;
	private Action noAction;
	private SelectionPanel selectionPanel;

	DeleteUsersListener(SelectionPanel panel, Action yesAction, Action noAction) {
		this.selectionPanel = panel;
		this.yesAction = yesAction;
		this.noAction = noAction;
	}

	/**
	 * Implementation of ActionListener.actionPerformed
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		UsmUserEntry[] selected = selectionPanel.selectedUsers();

		// With no users selected nothing happens: no flag, no dialog and no refresh.
		if (selected.length == 0) {
			return;
		}

		selectionPanel.deleting = true;
		selectionPanel.confirmDialog.confirm("Delete selected users?", yesAction, noAction);
		SelectionPanel.refreshState(selectionPanel);
	}
}
