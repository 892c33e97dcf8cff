/*
 * Read-only table model that shows each Modbus connection in an InterfaceList as one row, with
 * columns defined by the owning InterfaceListPanel. A ListToTableAdapter registered on the list
 * passes list changes on to the table. Row counts and cell values are read on the event thread.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.table.AbstractTableModel;

import event.EventThread;

final class DeviceTableModel extends AbstractTableModel {
	private InterfaceList rows;
	private static boolean assertionsDisabled = !InterfaceListPanel.class.desiredAssertionStatus();
	InterfaceListPanel owner;

	public DeviceTableModel(final InterfaceListPanel panel, InterfaceList rows) {
		owner = panel;
		this.rows = rows;
		rows.addListDataListener(new ListToTableAdapter(this, owner));
	}

	@Override
	public final int getColumnCount() {
		return owner.columns.size();
	}

	/**
	 * Column specs come from the panel's column list by position and are cast to ColumnSpec2.
	 */
	private ColumnSpec2 columnAt(int column) {
		return (ColumnSpec2) owner.columns.get(column);
	}

	@Override
	public final String getColumnName(int column) {
		return columnAt(column).headerName;
	}

	@Override
	public final Class getColumnClass(int column) {
		return columnAt(column).columnClass;
	}

	@Override
	public final int getRowCount() {
		EventThread.check();
		return rows.getSize();
	}

	@Override
	public final Object getValueAt(int row, int column) {
		EventThread.check();
		ColumnSpec2 cd = columnAt(column);
		ModbusConnection dev = (ModbusConnection) rows.getElementAt(row);
		if (!assertionsDisabled && dev == null)
			throw new AssertionError("row " + row);
		// The switch uses the spec's model index, not the column position, to pick the connection
		// field.
		switch (cd.modelIndex) {
		case 0:
			return dev.getName();
		case 1:
			// Interface type strings become display labels, and any value other than serial or udp
			// is shown as TCP.
			String ifType = dev.getInterfaceType();
			if (ifType.equals("serial"))
				return "Serial";
			else if (ifType.equals("udp"))
				return "UDP";
			else
				return "TCP";
		case 2:
			// Likewise, any packet type other than ascii or rtu is shown as TCP.
			String packetType = dev.getPacketType();
			if (packetType.equals("ascii"))
				return "ASCII";
			else if (packetType.equals("rtu"))
				return "RTU";
			else
				return "TCP";
		case 3:
			return dev.getAddress();
		default:
			return "";
		}
	}

	@Override
	public final void setValueAt(Object value, int row, int column) {
		// isCellEditable returns false for every cell, so a write here throws
		// IllegalStateException.
		throw new IllegalStateException();
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}
}
