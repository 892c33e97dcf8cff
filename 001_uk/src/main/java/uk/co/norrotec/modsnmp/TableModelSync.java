/*
 * Turns list data events into the matching table events on a DeviceTableModel, so a table showing
 * the list repaints the affected rows.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class TableModelSync implements ListDataListener {

    private DeviceTableModel model;

    TableModelSync(DeviceTableModel model, InterfaceListPanel panel) {
        this.model = model;
    }

    @Override
    public final void contentsChanged(ListDataEvent lde) {
        int i0 = lde.getIndex0();
        int i1 = lde.getIndex1();
        // Events with both indexes negative are dropped.
        if (i0 >= 0 || i1 >= 0) {
            // The pair -1 and 0, which EntryListModel.rebuildIndex sends, means the whole list
            // changed and becomes a full data change; any other pair is taken as a row range.
            if (i0 < 0 && i1 == 0) {
                model.fireTableDataChanged();
            } else {
                model.fireTableRowsUpdated(i0, i1);
            }
        }
    }

    @Override
    public final void intervalAdded(ListDataEvent lde) {
        model.fireTableRowsInserted(lde.getIndex0(), lde.getIndex1());
    }

    @Override
    public final void intervalRemoved(ListDataEvent lde) {
        model.fireTableRowsDeleted(lde.getIndex0(), lde.getIndex1());
    }
}
