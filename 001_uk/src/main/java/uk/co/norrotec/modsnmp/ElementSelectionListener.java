/*
 * Copies a DeviceTypeEditPanel table selection into that panel's selection holder, ignoring events
 * that are still adjusting.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ElementSelectionListener
	implements ListSelectionListener {

	private DeviceTypeEditPanel owner;

	ElementSelectionListener(DeviceTypeEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (owner.selection == null) {
			return;
		}
		int row = owner.table.getSelectedRow();
		// With no row selected, the holder is not cleared. Instead, the panel resyncs from it.
		if (row < 0) {
			owner.updateSelection();
			return;
		}
		ModbusVariable mv = owner.currentType.getElementAt(row);
		owner.selection.setSelection(mv);
	}
}
