/*
 * Reacts to every change event by asking its settings panel to update its fields; the event itself
 * is not read.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class DataChangeListener implements ChangeListener {

	private SnmpSettingsPanel panel;

	DataChangeListener(SnmpSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		panel.updateFields();
	}

}
