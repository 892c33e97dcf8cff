/*
 * Read-only table model that shows each SnmpEntry of an EntryListModel as a row, with columns
 * taken from the owning ConstantOidsPanel. A TableRowListener registered on the list passes list
 * changes on to the table. Row counts and cell values are read on the event thread.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.table.AbstractTableModel;

import event.EventThread;

final class VariableTableModel extends AbstractTableModel {
    private EntryListModel rows;
    private static boolean assertionsDisabled = !ConstantOidsPanel.class
	.desiredAssertionStatus();
    private ConstantOidsPanel owner;

    public VariableTableModel(final ConstantOidsPanel dialog,
	    EntryListModel rows) {
	owner = dialog;
	this.rows = rows;
	rows.addListDataListener(new TableRowListener(this));
    }

    @Override
    public final int getColumnCount() {
	return owner.columns.size();
    }

    private ColumnDef columnAt(int column) {
	return (ColumnDef) owner.columns.get(column);
    }

    @Override
    public final String getColumnName(int column) {
	ColumnDef cd = columnAt(column);
	return cd.headerName;
    }

    @Override
    public final Class getColumnClass(int column) {
	ColumnDef cd = columnAt(column);
	return cd.columnClass;
    }

    @Override
    public final int getRowCount() {
	EventThread.check();
	return rows.getSize();
    }

    @Override
    public final Object getValueAt(int row, int column) {
	EventThread.check();
	ColumnDef cd= columnAt(column);
	SnmpEntry entry = (SnmpEntry) rows.getElementAt(row);
	if (!assertionsDisabled && entry == null)
	    throw new AssertionError("row " + row);
	// The switch uses the column's model index: 0 is the description, 1 the OID text, 2 the type
	// name and 3 the value as formatted by the entry's own type. Any other index shows an empty
	// string.
	switch (cd.modelIndex) {
	case 0:
	    return entry.getDescription();
	case 1:
	    return entry.getOid().toString();
	case 2:
	    return entry.getType().getName();
	case 3:
	    return entry.getType().format(entry.getValue());
	default:
	    return "";
	}
    }

    @Override
    public final void setValueAt(Object value, int row, int column) {
	// isCellEditable returns false for every cell, so a write here throws IllegalStateException.
	throw new IllegalStateException();
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
	return false;
    }
}
