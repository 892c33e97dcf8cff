/*
 * Shows an EntryList of Oid entries as a read-only Swing table whose columns come from the owner's
 * column list. Each column's kind code chooses which Oid property a cell shows; numbers are turned
 * into strings, and kind 12 returns the Oid's value unchanged. The adapter registered in the
 * constructor lets list changes reach the table.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.table.AbstractTableModel;

import event.EdtGuard;

final class VariableTableModel extends AbstractTableModel {

    private EntryList list;
    private TableOwner owner;

    public VariableTableModel(TableOwner owner, EntryList list) {
        super();
        this.owner = owner;
        this.list = list;
        list.addListDataListener(new ListDataAdapter(this, owner));
    }

    /**
     * Column count, names and classes all come from owner.columns, indexed by the column number.
     */
    public final int getColumnCount() { return owner.columns.size(); }

    private ColumnInfo getColumnInfo(int column) {
        return (ColumnInfo) owner.columns.get(column);
    }

    public final String getColumnName(int col) {
        ColumnInfo info = getColumnInfo(col);
        return info.name;
    }

    public final Class getColumnClass(int col) {
        ColumnInfo info = getColumnInfo(col);
        return info.valueClass;
    }

    public final int getRowCount() {
        // Row count and cell reads are guarded by EdtGuard.checkEdt.
        EdtGuard.checkEdt();
        return list.getSize();
    }

    public final Object getValueAt(int row, int col) {
        EdtGuard.checkEdt();
        ColumnInfo info = getColumnInfo(col);
        Oid oid = list.getElementAt(row);
        assert oid != null : "row " + row;
        // Example: a kind 9 column shows address 40 as the string "40", and an unknown kind shows
        // an empty string.
        switch (info.kind) {
        case 1:
            return oid.getOid().toString();
        case 3:
            return Integer.toString(oid.getLength());
        case 0:
            return oid.getDescription();
        case 5:
            return oid.getAccess().getLabel();
        case 7:
            return oid.getValueType().getName();
        case 9:
            return Integer.toString(oid.getAddress());
        case 4:
            return oid.getSnmpType().getName();
        case 8:
            return Integer.toString(oid.getBitsPerValue());
        case 12:
            return oid.getValue();
        case 10:
            return Double.toString(oid.getMinimum());
        case 11:
            return Double.toString(oid.getMaximum());
        case 2:
            return Integer.toString(oid.getStart());
        case 6:
            return Integer.toString(oid.getIndex());
        }
        return "";
    }

    public final boolean isCellEditable(int row, int col) { return false; }

    public final void setValueAt(Object aValue, int row, int col) {
        // Editing is not supported: isCellEditable returns false for every cell, and any call here
        // throws IllegalStateException.
        throw new IllegalStateException();
    }

}
