/*
 * Relays list data events to an ItemTableModel as the matching table events: added ranges become
 * row inserts, removed ranges become row deletes, and changed ranges become row updates, with the
 * list indexes used as row indexes.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class TableDataForwarder implements ListDataListener
{
    private ItemTableModel model;

    TableDataForwarder (ItemTableModel model, SnmpInterfacesPanel panel)
    {
        this.model = model;
    }

    @Override    
    public final void intervalAdded (ListDataEvent e)
    {
        model.fireTableRowsInserted (e.getIndex0 (), e.getIndex1 ());
    }

    @Override    
    public final void intervalRemoved (ListDataEvent e)
    {
        model.fireTableRowsDeleted (e.getIndex0 (), e.getIndex1 ());
    }

    @Override    
    public final void contentsChanged (ListDataEvent e)
    {
        int index0 = e.getIndex0 ();
        int index1 = e.getIndex1 ();

        // When both indexes are negative, no rows are named, so nothing is fired.
        if (index0 < 0 && index1 < 0)
            return;
        // A negative first index with a second index of 0 is treated as a whole-table change. For
        // example, (-1, 0) fires fireTableDataChanged, while (2, 5) updates rows 2 through 5.
        if (index0 < 0 && index1 == 0)
        {
            model.fireTableDataChanged ();
            return;
        }
        model.fireTableRowsUpdated (index0, index1);
    }
}
