/*
 * Relays every change event to the OID entry edit panel's selection-changed handler, ignoring the
 * event's contents.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ModbusPollListener implements ChangeListener {

	private OidEntryEditPanel panel;

	ModbusPollListener(OidEntryEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		panel.onSelectionChanged();
	}

}
