/*
 * Forwards list data events from a list to the trap target table model as the matching row-insert,
 * row-delete or row-update events, so the table follows the list.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class TableRowsSyncListener
implements ListDataListener
{
    private TrapTargetTableModel model;

    TableRowsSyncListener
        (TrapTargetTableModel model, TrapTargetsPanel panel) {
        this.model = model;
    }

    @Override
    public final void intervalAdded(ListDataEvent v) {
        model.fireTableRowsInserted
            (v.getIndex0(), v.getIndex1());
    }

    @Override
    public final void intervalRemoved(ListDataEvent v) {
        model.fireTableRowsDeleted
            (v.getIndex0(), v.getIndex1());
    }

    @Override
    public final void contentsChanged(ListDataEvent v) {
        int i0;
        int i1;

        i0 = v.getIndex0();
        i1 = v.getIndex1();
        // Both indices negative means no range is given, so the event is dropped.
        if (i0 < 0 && i1 < 0) {
            return;
        }
        // A negative index0 with index1 zero is treated as a whole-table change; any other pair,
        // such as 2 and 4, updates rows 2 to 4.
        if (i0 < 0 && i1 == 0) {
            model.fireTableDataChanged();
        }
        else {
            model.fireTableRowsUpdated(i0, i1);
        }
    }
}
