/*
 * Turns list data events from a list model into the matching row events of an EntryTableModel, so
 * the table redraws the affected rows.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class TableModelListDataAdapter implements ListDataListener {

    private EntryTableModel tableModel;

    TableModelListDataAdapter(EntryTableModel tableModel,
            ConstantOidsPanel panel) {
        this.tableModel = tableModel;
    }

    public final void intervalAdded(ListDataEvent e) {
        tableModel.fireTableRowsInserted(e.getIndex0(), e.getIndex1());
    }

    public final void intervalRemoved(ListDataEvent e) {
        tableModel.fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
    }

    public final void contentsChanged(ListDataEvent e) {
        int index0 = e.getIndex0();
        int index1 = e.getIndex1();
        // If both indices are negative, nothing is reported. A negative index0 with index1 equal
        // to 0 counts as a whole-table change, and any other pair updates rows index0 to index1.
        if (index0 >= 0 || index1 >= 0) {
            if (index0 < 0 && index1 == 0)
                tableModel.fireTableDataChanged();
            else
                tableModel.fireTableRowsUpdated(index0, index1);
        }
    }

}
