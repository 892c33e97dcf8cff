/*
 * Shows the entries of an EntryListModel in a four-column table (description, OID, SNMP type,
 * value), with Delete and Delete All buttons. The table selection and the model's selection holder
 * are kept in step in both directions. ConstantSelectionListener handles table selection events,
 * and updateSelection copies the holder's entry back into the table. updateButtons derives the
 * buttons' enabled state from the selection, the store size, the updating flag and the context's
 * editability, then notifies this panel's change listeners.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.EditableForm;
import gui.SettingsEditor;
import gui.TextWidths;
import uk.co.norrotec.util.SelectionHolder;

/**
 * Constants OID display component.
 */
public class ConstantOidsPanel
	implements EditableForm {

	/**
	 * Container context.
	 */
	private final AppContext context;

	/**
	 * The entries table.
	 */
	final JTable table;

	/**
	 * Column definitions.
	 */
	final ArrayList columns;

	/**
	 * Table column model.
	 */
	private final SettingsEditor columnModel;

	/**
	 * Model holding table entries.
	 */
	private final EntryListModel store;

	/**
	 * Status and error message panel.
	 */
	final gui.StatusBar form;

	/**
	 * Panel to hold tab contents.
	 */
	private final JPanel panel;

	/**
	 * Delete selected entries button.
	 */
	private final JButton deleteButton;

	/**
	 * Delete all entries button.
	 */
	private final JButton deleteAllButton;

	/**
	 * Table model.
	 */
	private final VariableTableModel tableModel;

	/**
	 * Entry selection model.
	 */
	final SelectionHolder selectionModel;

	/**
	 * Scroll pane to hold table.
	 */
	private final JScrollPane scrollPane;

	/**
	 * While set, the delete buttons are disabled.
	 */
	boolean updating;

	/**
	 * Change notifer.
	 */
	private final ChangeFirer notifier;

	/**
	 * Create component.
	 * 
	 * @param context
	 *            Application context.
	 * @param model
	 *            List of entries.
	 */
	public ConstantOidsPanel(AppContext context,
			EntryListModel model) {
		EventThread.check();

		this.context = context;

		store = model;
		// The panel's selection holder is the model's own.
		selectionModel = model.getSelectionHolder();

		// While updating is true, updateButtons disables both delete buttons whatever the
		// selection or store size.
		updating = false;
		notifier = new ChangeFirer();

		form = new gui.StatusBar("constanttab", context.getHelpViewer());

		form.addListener(new ConstantMessageListener(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel title = TextWidths.createHeading("Constant OIDs");
		panel.add(title, BorderLayout.NORTH);
		panel.add(form, BorderLayout.SOUTH);

		JPanel innerPanel = new JPanel();
		panel.add(innerPanel, BorderLayout.CENTER);
		innerPanel.setLayout(new BorderLayout());

		gui.ButtonPanel buttonBar = new gui.ButtonPanel();
		innerPanel.add(buttonBar, BorderLayout.SOUTH);

		gui.GridPanel tableGrid = new gui.GridPanel();
		innerPanel.add(tableGrid, BorderLayout.CENTER);

		tableModel = new VariableTableModel(
				this, model);

		// Column definitions are numbered 0 to 3 in insertion order. createColumnModel adds them
		// in list order, so this list must be complete before it runs.
		columns = new ArrayList();

		columns.add(new ColumnDef(
				this,
				0,
				"description", "Description",
				KeyEvent.VK_D, 20, String.class));

		columns.add(new ColumnDef(
				this, 1, "oid",
				"OID", KeyEvent.VK_O, 20, String.class));

		columns.add(new ColumnDef(
				this, 2, "type",
				"SNMP Type", KeyEvent.VK_T, 10,
				String.class));

		columns.add(new ColumnDef(
				this, 3, "value",
				"Value", KeyEvent.VK_V, 20,
				String.class));

		columnModel = createColumnModel();

		table = new gui.DataTable(
				tableModel, columnModel);

		// The viewport width is the sum of the columns' preferred widths, and its height is 25
		// rows. For example, preferred widths of 100, 100, 50 and 100 give 350 pixels.
		int w = computeTableWidth();
		table.setPreferredScrollableViewportSize(new Dimension(
			w, table.getRowHeight() * 25));
		scrollPane = new JScrollPane(table);

		GridBagConstraints g = tableGrid.createConstraints();
		g.gridwidth = 3;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 1;
		tableGrid.add(scrollPane, g);

		table.getSelectionModel().addListSelectionListener(
			new ConstantSelectionListener(this, model));

		// Each delete handler receives its own delete action and the shared cancel action.
		DeleteEntriesAction deleteAction = new DeleteEntriesAction(
				this, "Delete");
		deleteAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);

		final DeleteAllEntriesAction deleteAllAction = new DeleteAllEntriesAction(
			this, "Delete All", model);
		deleteAllAction.putValue(
			Action.MNEMONIC_KEY, KeyEvent.VK_D);

		CancelDeleteAction cancelAction = new CancelDeleteAction(
				this, "Cancel");
		cancelAction.putValue(
			Action.MNEMONIC_KEY, KeyEvent.VK_C);

		deleteButton = buttonBar.addButton("Delete", null,
			new DeleteEntriesHandler(this, deleteAction,
					cancelAction));
		deleteButton.setMnemonic(KeyEvent.VK_D);
		// Both delete buttons start disabled until updateButtons runs.
		TextWidths.setButtonEnabled(deleteButton, false);

		deleteAllButton = buttonBar.addButton("Delete All",
			null, new DeleteAllEntriesHandler(this,
					model, deleteAllAction, cancelAction));

		deleteAllButton.setMnemonic(KeyEvent.VK_A);
		TextWidths.setButtonEnabled(deleteAllButton, false);

		buttonBar.addButton(getAction());

		selectionModel.addChangeListener(
				new ReloadRefreshHandler(this));
		context.addListener(new RefreshHandler(this));
	}

	/**
	 * Update the selected rows.
	 */
	final void updateSelection() {
		// A missing selection maps to index -1, which clears the table selection.
		SnmpEntry variable = (SnmpEntry) selectionModel.getSelection();
		int index = variable == null ? -1 : store.indexOf(variable);

		// getSelectedRow returns the first selected row. The table is changed, and its selection
		// listeners notified, only when that row differs from the holder's entry. For example, if
		// the holder's entry is at index 3 and rows 3 and 4 are selected, nothing changes.
		if (index != table.getSelectedRow()) {
			if (index < 0) {
				table.getSelectionModel().clearSelection();
			} else {
				table.getSelectionModel().setSelectionInterval(
					index, index);
				// Scrolls so the newly selected row is visible.
				table.scrollRectToVisible(table.getCellRect(index, 0, true));
			}
		}
	}

	/**
	 * Update the delete buttons.
	 */
	final void updateButtons() {
		// Delete needs at least one selected row. Delete All needs a non-empty store. Both also
		// need updating to be false and the context to be editable.
		SnmpEntry[] selectedEntries = getSelectedEntries();
		boolean enabled = (selectedEntries.length != 0) && !updating
				&& context.isEditable();
		TextWidths.setButtonEnabled(deleteButton, enabled);

		enabled = (store.getSize() != 0) && !updating
				&& context.isEditable();
		TextWidths.setButtonEnabled(deleteAllButton, enabled);

		// Listeners are notified on every call, even when neither button changed.
		fireChanged();
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final String getId() {
		return "constantoids";
	}

	@Override
	public final String getTitle() {
		return "Constant OIDs";
	}

	@Override
	public final JButton getDefaultButton() {
		return null;
	}

	@Override
	public final Action getAction() {
		return context.getAction("constantoids");
	}

	@Override
	public final String getToolTip() {
		return null;
	}

	@Override
	public final void refresh() {
		// Selection is synced before the buttons, because updateButtons reads the table's selected
		// rows.
		updateSelection();
		updateButtons();
	}

	@Override
	public final boolean hasChanges() {
		return false;
	}

	@Override
	public final boolean hasError() {
		return form.hasError();
	}

	/**
	 * Compute the natural width of the table.
	 * 
	 * @return Total width of table columns.
	 */
	private int computeTableWidth() {
		int w = 0;
		// Reads the table's column model, so it is called only after the table exists.
		TableColumnModel cm = table.getColumnModel();
		int n = cm.getColumnCount();
		for (int i = 0; i < n; ++i) {
			TableColumn column = cm.getColumn(i);
			w += column.getPreferredWidth();
		}
		return w;
	}

	/**
	 * Create the column model from the column definitions.
	 * 
	 * @return New table column model
	 */
	private SettingsEditor createColumnModel() {
		SettingsEditor model = new SettingsEditor();
		for (Iterator t = columns.iterator(); t.hasNext();) {
			ColumnDef column = (ColumnDef) t.next();
			model.addColumn(column.tableColumn);
		}
		return model;
	}

	/**
	 * Get the entries corresponding to the selected rows.
	 * 
	 * @return Array of selected entries.
	 */
	public final SnmpEntry[] getSelectedEntries() {
		EventThread.check();
		// Selected row indices are used directly as indices into the store.
		int[] selection = table.getSelectedRows();
		SnmpEntry[] result = new SnmpEntry[selection.length];
		for (int i = 0; i < selection.length; ++i) {
			result[i] = store.getElementAt(selection[i]);
		}
		return result;
	}

	/**
	 * Delete the entries corresponding to the selected rows.
	 */
	public final void deleteSelectedEntries() {
		EventThread.check();
		// Entries are collected before any removal, so removing one does not shift the rows of the
		// others. With no selection, nothing is removed, but the message is still shown.
		SnmpEntry[] selectedEntries = getSelectedEntries();
		for (int i = 0; i < selectedEntries.length; ++i) {
			store.remove(selectedEntries[i]);
		}
		// The index is rebuilt once, after all removals.
		store.rebuildIndex();
		form.showMessage("Selected entries deleted");
	}

	/**
	 * Fire a changed event.
	 */
	final void fireChanged() {
		notifier.fire(this, false);
	}

	@Override
	public final void addChangeListener(ChangeListener listener) {
		notifier.addListener(listener);
	}
}
