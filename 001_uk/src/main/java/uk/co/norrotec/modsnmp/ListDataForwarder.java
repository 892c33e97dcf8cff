/*
 * Relays list data events to a ColumnTableModel as table events over the same index range.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ListDataForwarder
	implements ListDataListener {

	private ColumnTableModel tableModel;

	ListDataForwarder(
			ColumnTableModel tableModel,
			TrapDefinitionsPanel panel) {
		this.tableModel = tableModel;
	}

	@Override
	public final void intervalAdded(ListDataEvent e) {
		tableModel.fireTableRowsInserted(
				e.getIndex0(), e.getIndex1());
	}

	@Override
	public final void intervalRemoved(ListDataEvent e) {
		tableModel.fireTableRowsDeleted(
				e.getIndex0(), e.getIndex1());
	}

	@Override
	public final void contentsChanged(ListDataEvent e) {
		int i0 = e.getIndex0();
		int i1 = e.getIndex1();
		// Both indices negative means no range, so the event is ignored.
		if (i0 < 0 && i1 < 0) {
			return;
		}
		// A negative first index with a second index of 0 refreshes the whole table. Otherwise
		// rows i0 to i1 are updated; for example, 2 and 5 update rows 2 to 5.
		if (i0 < 0 && i1 == 0) {
			tableModel.fireTableDataChanged();
		} else {
			tableModel.fireTableRowsUpdated(i0, i1);
		}
	}
}
