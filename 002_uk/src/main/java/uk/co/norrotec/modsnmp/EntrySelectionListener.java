/*
 * Publishes the entry at the table's selected row, or null, to the owner's change notifier, then
 * updates the owner's buttons.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * Listens for selection changes in the entry table.
 *
 */
final class EntrySelectionListener
	implements ListSelectionListener {

	private ConstantOidsPanel owner;
	private EntryListModel model;
	EntrySelectionListener(ConstantOidsPanel owner, EntryListModel model){
		this.owner = owner;
		this.model = model;
	}
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while the selection is still changing, so only the settled
		// selection is published.
		if (e.getValueIsAdjusting()) {
			return;
		}

		int row;
		ConstantEntry entry;

		row = owner.table.getSelectedRow();
		// getSelectedRow gives -1 when no row is selected; that case maps to null instead of a
		// model lookup.
		entry = (row < 0) ? null : model.getElementAt(row);
		owner.changeNotifier.setSelected(entry);
		owner.updateButtons();
	}
}
