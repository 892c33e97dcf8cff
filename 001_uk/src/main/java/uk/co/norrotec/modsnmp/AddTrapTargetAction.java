/*
 * Handles the add button of the trap target form. Once the form validates, it reads every field,
 * builds an SnmpTarget, appends it to the panel's target list, blanks the two password fields and
 * reports success in the form's status area.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import snmp.agent.AuthProtocol;
import snmp.agent.PrivacyProtocol;
import snmp.agent.SnmpVersion;
import snmp.agent.TransportType;

final class AddTrapTargetAction implements ActionListener {
	private TrapTargetAddPanel	owner;

	AddTrapTargetAction(TrapTargetAddPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent i_event) {
		event.EventThread.check();
		// If validation fails, the method returns at once and neither the list nor the fields
		// change.
		if (!owner.fieldsValid()) {
			return;
		}
		String i_host = (String) owner.hostField.getValue();
		String i_userName = (String) owner.userNameField.getValue();
		byte[] i_engineId;
		// For an inform the engine ID comes from the form; for a plain trap it is taken from
		// targetModel instead.
		boolean i_isInform = ((Boolean) owner.messageTypeField.getValue()).booleanValue();
		if (i_isInform) {
			i_engineId = owner.engineIdField.getBytes();
		} else {
			i_engineId = owner.targetModel.getEngineId();
		}
		SnmpTarget i_target = new SnmpTarget((String) owner.nameField
			.getValue(), i_host,
			((Integer) owner.portField.getValue())
				.intValue(),
			(TransportType) owner.transportField
				.getValue(),
			(SnmpVersion) owner.versionField
				.getValue(), i_isInform,
			(String) owner.contextField.getValue(),
			i_userName,
			(AuthProtocol) owner.authTypeField
				.getValue(),
			owner.authPassField.getText(),
			(PrivacyProtocol) owner.privTypeField
				.getValue(),
			owner.privPassField.getText(), i_engineId,
			owner.targetModel);
		owner.traps.add(i_target);
		// The passwords are cleared after they have been copied into the target; the other fields
		// keep their values for the next entry.
		owner.authPassField.setText("");
		owner.privPassField.setText("");
		owner.traps.rebuild();
		owner.form.showMessage("Trap target added");
	}

}
