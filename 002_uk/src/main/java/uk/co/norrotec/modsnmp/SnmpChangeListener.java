package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * 
 * The listener for changes to any field of the SNMP settings panel.
 *
 */
final class SnmpChangeListener
	implements ChangeListener {

	/* Construction-time attributes. */
	
	private SnmpSettingsPanel settingsPanel;
	SnmpChangeListener(SnmpSettingsPanel settingsPanel){
		this.settingsPanel = settingsPanel;
	}
	@Override
	public void onChange(ChangeEvent e) {
		// Any field edit resets the search bar and then recomputes the button state.
		settingsPanel.form.reset();
		settingsPanel.updateButtonState();
	}
} // SnmpChangeListener
