package gui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table whose columns are those of a {@link SettingsEditor}, so columns can be hidden and shown.
 */
public class DataTable extends JTable {
	private static final long serialVersionUID = 1L;

	public DataTable(TableModel model, SettingsEditor columns) {
		super(model, columns);
	}
}
