/*
 * Shows or hides one column of a settings editor each time a shared Boolean selection changes, so
 * the column's visibility follows that toggle.
 */
package uk.co.norrotec.modsnmp;

import gui.SettingsEditor;

import uk.co.norrotec.util.SelectionHolder;

final class BooleanSettingListener implements event.ChangeListener {
	private SettingsEditor		target;
	private TableColumnInfo2	column;
	private SelectionHolder		valueSource;

	BooleanSettingListener(DeviceTypeEditPanel i_owner, SettingsEditor i_target,
		TableColumnInfo2 i_column, SelectionHolder i_valueSource) {
		this.target = i_target;
		this.column = i_column;
		this.valueSource = i_valueSource;
	}

	@Override
	public final void stateChanged(event.ChangeEvent i_event) {
		// The holder must carry a Boolean; any other value fails this cast.
		Boolean i_value = (Boolean) valueSource.getSelection();
		target.setColumnVisible(column.tableColumn, i_value);
	}
}
