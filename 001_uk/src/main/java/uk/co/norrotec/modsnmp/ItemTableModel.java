/*
 * Presents the owning panel's list of agent addresses as a read-only Swing table, with one row per
 * address. Column headers and classes come from the panel's columns list, and each column's index
 * field picks which value of the address (protocol, host or port) its cells show. At construction
 * a TableDataForwarder built from this model and the panel is added as a listener on the
 * interfaces list. Row counts and cell reads must happen on the event thread.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.table.AbstractTableModel;

import event.EventThread;

/**
 * Read-only table model listing agent addresses.
 */
final class ItemTableModel extends AbstractTableModel {
    private SnmpInterfacesPanel	owner;

    /**
     * Constructor.
     * @param panel - Owning panel.
     */
    public ItemTableModel(SnmpInterfacesPanel panel) {
        super();
        owner = panel;
        panel.interfaces.addListDataListener
        	(new TableDataForwarder(this, panel));
    }

    /** {@inheritDoc} */
    public final int getColumnCount() {
        return owner.columns.size();
    }

    private TableColumnInfo columnInfoAt(int i) {
        return (TableColumnInfo) owner.columns.get(i);
    }

    /** {@inheritDoc} */
    public final String getColumnName(int i) {
        TableColumnInfo column = columnInfoAt(i);
        return column.header;
    }

    /** {@inheritDoc} */
    public final Class getColumnClass(int i) {
        TableColumnInfo column = columnInfoAt(i);
        return column.valueClass;
    }

    /** {@inheritDoc} */
    public final int getRowCount() {
        EventThread.check();
        return owner.interfaces.getSize();
    }

    /** {@inheritDoc} */
    public final Object getValueAt(int i, int j) {
        Object obj = "";
        EventThread.check();
        TableColumnInfo column = columnInfoAt(j);
        AgentAddress address =
        	owner.interfaces.getElementAt(i);
        // A null element gives an empty cell instead of an exception.
        if (address == null)
            return obj;
        // The column's own index chooses the value, not the view position j. An index other than
        // 0, 1 or 2 leaves the empty string.
        switch (column.index) {
        case 0:
            obj = address.getProtocol().toString();
            break;
        case 1:
            obj = address.getHost();
            break;
        case 2:
            obj = address.getPort();
            break;
        }
        return obj;
    }

    /** {@inheritDoc} */
    public final void setValueAt(Object obj, int i, int j) {
        // Any edit attempt throws, which matches isCellEditable returning false for every cell.
        throw new IllegalStateException();
    }

    /** {@inheritDoc} */
    public final boolean isCellEditable(int i, int j) {
        return false;
    }

}
