/*
 * Read-only Swing table model over a TrapTargetList. Its columns come from the owning
 * TrapTargetsPanel's column list, whose ColumnSpec entries supply the header, the class and a
 * property index, and each row is the list element at the same position. Row counts and cell reads
 * call EventThread.check first.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.table.AbstractTableModel;

import event.EventThread;

/**
 * Read-only table model showing the trap targets of a TrapTargetList in the columns of a
 * TrapTargetsPanel.
 */
final class TrapTargetTableModel extends AbstractTableModel
{
	private final TrapTargetsPanel owner;
	private final TrapTargetList model;

	TrapTargetTableModel (TrapTargetsPanel owner, TrapTargetList model)
	{
		this.owner = owner;
		this.model = model;
		model.addListDataListener (new TableRowsSyncListener (this, owner));
	}

	private ColumnSpec getColumn (int column)
	{
		return (ColumnSpec) owner.columns.get (column);
	}

	@Override
	public final int getColumnCount ()
	{
		return owner.columns.size ();
	}

	@Override
	public final String getColumnName (int column)
	{
		return getColumn (column).header;
	}

	@Override
	public final Class getColumnClass (int column)
	{
		return getColumn (column).type;
	}

	@Override
	public final int getRowCount ()
	{
		EventThread.check ();
		return model.getSize ();
	}

	@Override
	public final Object getValueAt (int row, int column)
	{
		EventThread.check ();
		SnmpTarget target = model.getElementAt (row);
		// The ColumnSpec index, not the column's position, picks the property, so the panel's
		// column order need not match. Index 2 turns port 162 into the text "162", and any unknown
		// index shows an empty cell.
		switch (getColumn (column).index)
		{
		case 0:
			return target.getName ();
		case 1:
			return target.getHost ();
		case 2:
			return String.valueOf (target.getPort ());
		case 3:
			return target.getTransport ().toString ();
		case 4:
			return target.getSnmpVersion ().toString ();
		case 5:
			return target.getUser ();
		default:
			return "";
		}
	}

	@Override
	public final boolean isCellEditable (int row, int column)
	{
		return false;
	}
}
