/*
 * Forwards list data events to a VariableTableModel as the matching table row events, so a table
 * over that model follows changes to the list.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class TableRowListener implements ListDataListener {

	private VariableTableModel tModel;

	TableRowListener(VariableTableModel tModel) {
		this.tModel = tModel;
	}

	@Override
    public final void intervalAdded(final ListDataEvent ev) {
		tModel.fireTableRowsInserted(ev.getIndex0(), ev.getIndex1());
	}

	@Override
    public final void intervalRemoved(final ListDataEvent ev) {
		tModel.fireTableRowsDeleted(ev.getIndex0(), ev.getIndex1());
	}

	@Override
    public final void contentsChanged(final ListDataEvent ev) {
		int index0 = ev.getIndex0();
		int index1 = ev.getIndex1();
		// Both indexes negative reports nothing; (-1, 0) refreshes the whole table; otherwise, for
		// example (2, 4), rows 2 to 4 are updated.
		if ((index0 < 0) && (index1 < 0)) {
			return;
		}
		if ((index0 < 0) && (index1 == 0)) {
			tModel.fireTableDataChanged();
		} else {
			tModel.fireTableRowsUpdated(index0, index1);
		}
	}

}
