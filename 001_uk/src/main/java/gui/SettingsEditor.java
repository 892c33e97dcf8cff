package gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model whose columns can be hidden and shown again; a shown column returns to its place
 * among the columns added.
 */
public class SettingsEditor extends DefaultTableColumnModel {
	private static final long serialVersionUID = 1L;

	/** Every column added, visible or not, in the order added */
	private final List<TableColumn> columns = new ArrayList<TableColumn>();

	@Override
	public void addColumn(TableColumn column) {
		if (!columns.contains(column))
			columns.add(column);
		super.addColumn(column);
	}

	public void setColumnVisible(TableColumn column, boolean visible) {
		if (visible == tableColumns.contains(column))
			return;
		if (!visible) {
			removeColumn(column);
			return;
		}
		int index = 0;
		for (TableColumn other : columns) {
			if (other == column)
				break;
			if (tableColumns.contains(other))
				index++;
		}
		super.addColumn(column);
		moveColumn(getColumnCount() - 1, index);
	}
}
