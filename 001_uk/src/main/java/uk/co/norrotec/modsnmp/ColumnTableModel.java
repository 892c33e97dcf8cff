/*
 * Read-only Swing table model that shows each trap definition in a list model as one row, with
 * columns taken from the owning panel's column list. Each cell is looked up on demand: the column
 * spec's own index decides whether a row's name or its description is shown. A ListDataForwarder,
 * built from this model and the owner, is registered on the list model at construction.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.table.AbstractTableModel;

final class ColumnTableModel extends AbstractTableModel
{
    private TrapDefinitionListModel listModel;
    private TrapDefinitionsPanel owner;
    
    public ColumnTableModel (TrapDefinitionsPanel owner,
                             TrapDefinitionListModel listModel)
    {
        this.owner = owner;
        this.listModel = listModel;
        listModel.addListDataListener
            (new ListDataForwarder (this, owner));
    }

    @Override    
    public final int getColumnCount ()
    {
        return owner.columns.size ();
    }
    
    private TableColumnSpec2 getColumn (int columnIndex)
    {
        // The cast assumes that every entry in owner.columns is a TableColumnSpec2; an
        // out-of-range index fails in the list lookup.
        return (TableColumnSpec2) owner.columns.get (columnIndex);
    }
    
    @Override    
    public final String getColumnName (int columnIndex)
    {
        return getColumn (columnIndex).header;
    }
            
    @Override    
    public final Class<?> getColumnClass (int columnIndex)
    {
        return getColumn (columnIndex).type;
    }
            
    @Override    
    public final int getRowCount ()
    {
        // The event-thread check runs before the list model is read; getValueAt does the same.
        event.EventThread.check ();
        return listModel.getSize ();
    }
    
    @Override    
    public final Object getValueAt (int rowIndex, int columnIndex)
    {
        TrapDefinition t;
        TableColumnSpec2 column;

        event.EventThread.check ();
        column = getColumn (columnIndex);
        // A row whose definition is null shows an empty string in every column.
        if ((t = listModel.getElementAt (rowIndex)) == null)
            return "";
        // The spec's index, not the column's position, picks the field: 0 gives the name, 1 the
        // description, and any other index an empty string. For example, a column at position 0
        // whose spec index is 1 shows descriptions.
        switch (column.index)
        {
        default:
            return "";
        case 0:
            return t.getName ();
        case 1:
            return t.getDescription ();
        }
    }
    
    @Override    
    public final void setValueAt (Object value, int rowIndex, int columnIndex)
    {
        // isCellEditable always returns false, so a JTable does not ask to edit these cells; any
        // direct call to this method throws.
        throw new IllegalStateException ();
    }

    @Override    
    public final boolean isCellEditable (int rowIndex, int columnIndex)
    {
        return false;
    }
}
