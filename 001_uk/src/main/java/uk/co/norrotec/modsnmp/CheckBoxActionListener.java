/*
 * Copies a checkbox menu item's state into a shared selection holder on each click, the opposite
 * direction to CheckBoxBinding.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

import uk.co.norrotec.util.SelectionHolder;

final class CheckBoxActionListener implements ActionListener {
	private SelectionHolder	valueSource;
	private JCheckBoxMenuItem		checkBox;

	CheckBoxActionListener(DeviceTypeEditPanel i_owner, SelectionHolder i_valueSource,
		JCheckBoxMenuItem i_checkBox) {
		this.valueSource = i_valueSource;
		this.checkBox = i_checkBox;
	}

	public final void actionPerformed(ActionEvent i_event) {
		// Boolean.valueOf returns the cached TRUE or FALSE instance rather than allocating.
		valueSource.setSelection(Boolean.valueOf(checkBox.isSelected()));
	}
}
