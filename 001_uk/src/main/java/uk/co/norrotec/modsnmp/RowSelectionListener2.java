/*
 * Keeps the trap targets panel's selection holder in step with the selected table row, then
 * refreshes its buttons.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowSelectionListener2 implements ListSelectionListener {
	private TrapTargetList			model;
	private TrapTargetsPanel	owner;

	RowSelectionListener2(TrapTargetsPanel owner, TrapTargetList model) {
		this.owner = owner;
		this.model = model;
	}

	public final void valueChanged(ListSelectionEvent i_event) {
		// Intermediate events while the selection is still moving are skipped, so only the final
		// selection is handled.
		if (i_event.getValueIsAdjusting()) {
			return;
		}
		int i_index = owner.table.getSelectedRow();
		// A row of -1 means nothing is selected; syncSelection handles that case instead of the
		// model being read.
		if (i_index < 0) {
			owner.syncSelection();
		} else {
			SnmpTarget i_target = model.getElementAt(i_index);
			owner.selectionHolder.setSelection(i_target);
		}
		owner.updateButtons();
	}
}
