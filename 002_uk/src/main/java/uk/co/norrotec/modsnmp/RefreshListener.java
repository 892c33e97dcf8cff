package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Change listener used to reload the entry and update the panel.
 */
final class RefreshListener implements ChangeListener {
	private OidEntryEditPanel panel;

	RefreshListener(OidEntryEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onChange(ChangeEvent event) {
		// The entry is reloaded first, so the enabled state is computed from the reloaded values.
		panel.loadEntry();
		panel.updateEnabledState();
	}
}
