/*
 * Presents the entries of one VariableRegistry as read-only table rows, with the columns taken
 * from the owning DeviceTypeEditPanel's columns list. setRegistry swaps the registry and moves the
 * ListDataTableAdapter from the old list to the new one. Each column's modelIndex selects the
 * ModbusVariable property shown, and moveRows reorders the registry itself.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

import event.EventThread;
import gui.Reloadable;

final class ObjectTypeTableModel extends AbstractTableModel implements Reloadable {
    private VariableRegistry list;
    private ListDataListener listListener = new ListDataTableAdapter(this);
    final DeviceTypeEditPanel owner;

    public ObjectTypeTableModel(DeviceTypeEditPanel owner) {
        this.owner = owner;
        list = null;
    }

    /**
     * Passing the current registry again does nothing. Otherwise the adapter is removed from the
     * old list and added to the new one, so only one registry drives the table, and null empties
     * it.
     */
    final void setRegistry(VariableRegistry list) {
        if (list == this.list) {
            return;
        }

        if (this.list != null) {
            this.list.removeListDataListener(listListener);
        }
        this.list = list;
        if (this.list != null) {
            this.list.addListDataListener(listListener);
        }

        owner.updateCountLabel();
        fireTableDataChanged();
    }

    @Override
    public final int getColumnCount() {
        // Columns come from the owner's list, so changing that list changes the table's shape.
        return owner.columns.size();
    }

    private TableColumnInfo2 getColumn(int columnIndex) {
        return (TableColumnInfo2) owner.columns.get(columnIndex);
    }

    @Override
    public final String getColumnName(int columnIndex) {
        TableColumnInfo2 column = getColumn(columnIndex);
        return column.header;
    }

    @Override
    public final Class<?> getColumnClass(int columnIndex) {
        TableColumnInfo2 column = getColumn(columnIndex);
        return column.columnClass;
    }

    @Override
    public final int getRowCount() {
        EventThread.check();
        if (list == null) return 0;

        return list.getSize();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // With no registry every cell is an empty string.
        EventThread.check();
        if (list == null) {
            return "";
        }

        TableColumnInfo2 column = getColumn(columnIndex);
        ModbusVariable entry = list.getElementAt(rowIndex);

        assert entry != null : "row " + rowIndex;

        // Dispatches on the column's modelIndex, not its position, so reordering owner.columns
        // moves a column without changing what it shows. Index 9 gives a Boolean, 0 to 8 give
        // strings, and any other index gives an empty string.
        switch (column.modelIndex) {
        case 0:
            return entry.getName();

        case 1:
            return entry.getDescription();

        case 2:
            return Integer.toString(entry.getRowCount());

        case 3:
            return entry.getSnmpType().getDescription();

        case 4:
            return entry.getModbusType().getDescription();

        case 5:
            return Integer.toString(entry.getModbusSize());

        case 6:
            return Integer.toString(entry.getAddress());

        case 7:
            return Double.toString(entry.getOffset());

        case 8:
            return Double.toString(entry.getScale());

        case 9:
            return Boolean.valueOf(entry.isWritable());

        default:
            return "";
        }
    }

    @Override
    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Cells are never edited through the table; isCellEditable below returns false for every
        // cell.
        throw new IllegalStateException();
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Needs a registry to be set; after the range is moved, the registry is told it changed so its
     * listeners, including this model's adapter, update.
     */
    @Override
    public final void moveRows(int start, int end, int newStart) {
        list.moveRange(start, end, newStart);
        list.notifyChanged();
    }
}
