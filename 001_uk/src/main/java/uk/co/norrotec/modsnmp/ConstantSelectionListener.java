/*
 * Keeps the constant OIDs page's selection model in step with the table's selected row, then
 * refreshes the page's buttons.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ConstantSelectionListener implements ListSelectionListener {
	private ConstantOidsPanel owner;
	private EntryListModel model;

	ConstantSelectionListener(ConstantOidsPanel owner, EntryListModel model) {
		this.owner = owner;
		this.model = model;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Events sent while the selection is still adjusting are skipped; only the final one is
		// handled.
		if (e.getValueIsAdjusting()) {
			return;
		}
		int row = owner.table.getSelectedRow();
		// With no row selected (-1), the page recomputes its selection itself instead of taking a
		// row from the model.
		if (row < 0) {
			owner.updateSelection();
		} else {
			owner.selectionModel.setSelection(model.getElementAt(row));
		}
		owner.updateButtons();
	}
}
