package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Turns list events of the shown device type into table events of the object type table, and keeps
 * the panel's variable count up to date.
 */
final class ListDataTableAdapter implements ListDataListener {
    private ObjectTypeTableModel model;

    ListDataTableAdapter(ObjectTypeTableModel model) {
        this.model = model;
    }

    @Override
    public final void intervalAdded(ListDataEvent e) {
        model.fireTableRowsInserted(e.getIndex0(), e.getIndex1());
        model.owner.updateCountLabel();
    }

    @Override
    public final void intervalRemoved(ListDataEvent e) {
        model.fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
        model.owner.updateCountLabel();
    }

    @Override
    public final void contentsChanged(ListDataEvent e) {
        int i0 = e.getIndex0();
        int i1 = e.getIndex1();
        // (-1, 0) is the whole-list change sent by VariableRegistry.notifyChanged.
        if (i0 < 0 && i1 == 0) {
            model.fireTableDataChanged();
        } else if (i0 >= 0 || i1 >= 0) {
            model.fireTableRowsUpdated(i0, i1);
        }
        model.owner.updateCountLabel();
    }
}
