/*
 * Copies the SNMP interfaces table's selection into the panel's selection holder, then updates the
 * panel's buttons.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class InterfacesSelectionListener implements ListSelectionListener {
	private SnmpInterfacesPanel owner;
	private SnmpUserModel model;

	InterfacesSelectionListener(SnmpInterfacesPanel owner, SnmpUserModel model) {
		this.owner = owner;
		this.model = model;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Ignores intermediate events while the selection is still being adjusted.
		if (e.getValueIsAdjusting()) {
			return;
		}
		// The view row is used directly as an index into the model; with no row selected, the
		// panel's syncSelection runs instead.
		int row = owner.table.getSelectedRow();
		if (row < 0) {
			owner.syncSelection();
		} else {
			owner.selection.setSelection(model.getElementAt(row));
		}
		owner.updateButtons();
	}
}
