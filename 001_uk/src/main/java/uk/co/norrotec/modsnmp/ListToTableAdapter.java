/*
 * Relays list data events to a DeviceTableModel as the matching table events. After every event
 * the table model's owner is refreshed, whether or not a table event was fired.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Forwards list data events to the device table model. */
final class ListToTableAdapter implements ListDataListener
{
	private DeviceTableModel tableModel;
	
	ListToTableAdapter(DeviceTableModel model, InterfaceListPanel devicePanel)
	{
		super();
		tableModel = model;
	}

	@Override
	public final void intervalAdded(ListDataEvent event)
	{
		tableModel.fireTableRowsInserted(event.getIndex0(),
			event.getIndex1());
		tableModel.owner.refresh();
	}

	@Override
	public final void intervalRemoved(ListDataEvent event)
	{
		tableModel.fireTableRowsDeleted(event.getIndex0(),
			event.getIndex1());
		tableModel.owner.refresh();
	}

	@Override
	public final void contentsChanged(ListDataEvent event)
	{
		int index0 = event.getIndex0();
		int index1 = event.getIndex1();
		// If both indices are negative, no table event is fired. A negative index0 with an index1
		// of 0 fires a full data change. Otherwise the indices pass through unchanged, so 2 and 5
		// update rows 2 to 5.
		if ((index0 >= 0) || (index1 >= 0))
		{
			if ((index0 < 0) && (index1 == 0))
				tableModel.fireTableDataChanged();
			else
				tableModel.fireTableRowsUpdated(
					index0, index1);
		}
		tableModel.owner.refresh();
	}
}
