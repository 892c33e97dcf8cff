/*
 * Pushes a shared Boolean selection into a checkbox menu item whenever the holder reports a
 * change, pairing with CheckBoxActionListener.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.JCheckBoxMenuItem;

import uk.co.norrotec.util.SelectionHolder;

final class CheckBoxBinding implements event.ChangeListener {
	private JCheckBoxMenuItem	checkBox;
	private SelectionHolder		valueSource;

	CheckBoxBinding(DeviceTypeEditPanel owner, JCheckBoxMenuItem i_checkBox, SelectionHolder i_valueSource) {
		this.checkBox = i_checkBox;
		this.valueSource = i_valueSource;
	}

	@Override
	public final void stateChanged(event.ChangeEvent i_event) {
		// A null selection would throw when unboxed, so the holder must hold a Boolean.
		checkBox.setSelected(((Boolean) valueSource.getSelection()).booleanValue());
	}
}
