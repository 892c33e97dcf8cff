/*
 * When the type choice changes, retypes the edit panel's value field to the chosen ValueEntry so
 * its text is checked against that type.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import app.snmp.ValueEntry;

/**
 * Callback for change in value type.
 */
final class ConstantSyncListener implements ChangeListener {
	private ConstantEditPanel panel;

	ConstantSyncListener(ConstantEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onChange(ChangeEvent ev) {
		panel.valueField.setValueType((ValueEntry) panel.typeCombo.getValue());
	}
}
