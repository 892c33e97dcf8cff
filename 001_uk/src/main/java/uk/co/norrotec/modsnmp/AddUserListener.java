/*
 * Add button of the user add panel. On the event thread, once the panel's field check passes, it
 * adds an SNMP user to the settings with the chosen protocols, passwords and write permission. It
 * then reports success on the status bar.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import event.EventThread;
import snmp.agent.AuthProtocol;
import snmp.agent.PrivacyProtocol;

final class AddUserListener implements ActionListener {
	private UserAddPanel owner;

	AddUserListener(UserAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		EventThread.check();
		if (!UserAddPanel.fieldsValid(owner)) {
			return;
		}
		// The user is keyed under the agent's current engine ID.
		owner.settings.addUser((String) owner.nameField.getValue(),
				(AuthProtocol) owner.authProtocolField.getValue(), owner.authPassField.getText(),
				(PrivacyProtocol) owner.privProtocolField.getValue(), owner.privPassField.getText(),
				((Boolean) owner.allowWriteBox.getValue()).booleanValue(),
				owner.settings.getEngineId());
		// The password fields are emptied only after a successful add; when the field check fails,
		// everything typed stays in place.
		owner.authPassField.setText("");
		owner.privPassField.setText("");
		owner.statusBar.showMessage("User added");
	}
}
