/*
 * Handles the Apply button of the SNMP settings panel. Nothing happens unless the panel's input is
 * valid. Otherwise it compares the stored engine ID with the field's value. If the ID changed
 * while a USM user has an authentication protocol, it marks the panel modified, shows a warning
 * carrying the apply and reset actions given at construction, refreshes the buttons and returns
 * without saving. In every other valid case it calls saveSettings at once.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;

/**
 * 
 * Apply SNMP settings.
 *
 */
final class ApplySnmpSettingsListener
	implements ActionListener {

	private Action applyAction;
	private Action resetAction;
	private SnmpSettingsPanel settingsPanel;
	ApplySnmpSettingsListener(SnmpSettingsPanel panel, Action applyAction, Action resetAction){
		this.settingsPanel = panel;
		this.applyAction = applyAction;
		this.resetAction = resetAction;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if (settingsPanel.isValidInput()) {
			/*
			 * A changed engine ID with secure users defined needs a
			 * confirmation before the settings are saved.
			 */
			byte[] oldId;
	
			oldId = settingsPanel.snmpConfig.getEngineId();
			if (!Arrays.equals(oldId, settingsPanel.engineIdField.getValue())) {
				if (hasSecureUsers(settingsPanel)) {								
					// Setting modified makes updateButtonState keep Apply and Reset off while the
					// warning is shown.
					settingsPanel.modified = true;
					settingsPanel.form.warn("You will have to re-enter all secure users",
							applyAction,
							resetAction);
					settingsPanel.updateButtonState();
					return;
				}
			}
	
			// Reached when the engine ID is unchanged or no user has authentication.
			settingsPanel.saveSettings();
		}
	}
	
	/* Returns true if any USM user has an authentication protocol. */
	private static boolean hasSecureUsers(SnmpSettingsPanel settingsPanel) {
		USM usm;
		List userEntries;
		UsmUserEntry user;
		UsmUser credentials;

		usm = settingsPanel.snmpConfig.getUsm();
		userEntries = usm.getUserTable().getUserEntries();
		// Returns at the first user with an authentication protocol; an empty user table yields
		// false.
		for (Object element : userEntries) {
			user = (UsmUserEntry) element;
			credentials = user.getUsmUser();
			if (credentials.getAuthenticationProtocol() != null) {
				return true;
			}
		}

		return false;
	}
}
