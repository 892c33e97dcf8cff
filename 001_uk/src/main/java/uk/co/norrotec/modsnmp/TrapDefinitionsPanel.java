/*
 * Builds the Swing form that lists trap definitions in a two-column table, with Delete and Delete
 * All buttons and a status bar. The selected definition is held by the list model's notifier.
 * syncTableSelection pushes it into the table, and a TrapSelectionListener watches the table's
 * selection model. updateButtons enables deletion only when the application is editable, no edit
 * is in progress and there is something to delete. Both delete paths refuse, with an error on the
 * status bar, if any affected definition is in use by a device type. Otherwise they remove the
 * definitions and rebuild the list.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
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
import gui.ButtonPanel;
import gui.DataTable;
import gui.EditableForm;
import gui.GridPanel;
import gui.SettingsEditor;
import gui.StatusBar;
import gui.TextWidths;
import uk.co.norrotec.util.SelectionHolder;

/** Trap definition list editor panel. */
public final class TrapDefinitionsPanel implements EditableForm {

	private final AppContext app;
	final JTable trapTable;
	/**
	 * Column specs in display order, each a TableColumnSpec2; buildColumnModel reads them.
	 */
	final ArrayList columns;
	private final SettingsEditor columnModel;
	final TrapDefinitionListModel trapDefinitions;
	/**
	 * Consulted before any deletion, so a definition still used by a device type is never removed.
	 */
	final DeviceTypeList inUseChecker;
	final StatusBar statusBar;
	private final JPanel panel;
	private final JButton deleteButton;
	private final JButton deleteAllButton;
	private final ColumnTableModel tableModel;
	/**
	 * Shared selection from the list model's notifier; syncTableSelection reads it.
	 */
	final SelectionHolder selection;
	private final JScrollPane scrollPane;
	/**
	 * While true, both delete buttons stay disabled.
	 */
	boolean editing;
	private final ChangeFirer listeners;

	/**
	 * Creates a TrapDefinitionsPanel for editing the trap definition list.
	 * @param app the application
	 * @param trapDefinitions the list
	 * @param inUseChecker used to check whether a trap definition is in use
	 */
	public TrapDefinitionsPanel(final AppContext app,
			final TrapDefinitionListModel trapDefinitions,
			final DeviceTypeList inUseChecker) {

		EventThread.check();

		this.app = app;
		this.trapDefinitions = trapDefinitions;
		this.inUseChecker = inUseChecker;
		selection = trapDefinitions.getNotifier();
		editing = false;

		listeners = new ChangeFirer();

		statusBar = new StatusBar("constanttab", app.getHelpViewer());
		statusBar.addListener(new ApplyListener3(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel label = TextWidths.createHeading("Trap Definitions");
		panel.add(label, BorderLayout.NORTH);
		panel.add(statusBar, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel();
		panel.add(mainPanel, BorderLayout.CENTER);

		mainPanel.setLayout(new BorderLayout());

		ButtonPanel buttonPanel = new ButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		GridPanel gridPanel = new GridPanel();
		mainPanel.add(gridPanel, BorderLayout.CENTER);

		tableModel = new ColumnTableModel(this, trapDefinitions);
		columns = new ArrayList();
		// The specs must exist before buildColumnModel runs, because it reads this list. The index
		// argument is the model column each spec displays.
		columns.add(new TableColumnSpec2(this, 0, "name", "Name", 78, 15,
				String.class));
		columns.add(new TableColumnSpec2(this, 1, "description", "Description",
				68, 30, String.class));
		columnModel = buildColumnModel();
		trapTable = new DataTable(tableModel, columnModel);
		// The viewport width is the sum of the columns' preferred widths and its height fits 25
		// rows. This step must come after the table exists, because totalColumnWidth reads the
		// table's column model.
		int tableWidth = totalColumnWidth();
		trapTable.setPreferredScrollableViewportSize(
				new Dimension(tableWidth, trapTable.getRowHeight() * 25));
		scrollPane = new JScrollPane(trapTable);
		GridBagConstraints constraints = gridPanel.createConstraints();
		// The scroll pane spans three grid columns and stretches horizontally with the panel.
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		gridPanel.add(scrollPane, constraints);

		trapTable.getSelectionModel().addListSelectionListener(
				new TrapSelectionListener(this, trapDefinitions));

		RemoveAction deleteAction = new RemoveAction(this, "Delete");
		deleteAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		SaveAction deleteAllAction = new SaveAction(this, "Delete All");
		deleteAllAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		CancelAction cancelAction = new CancelAction(this, "Cancel");
		cancelAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		deleteButton = buttonPanel.addButton("Delete", null,
				new DeleteTrapDefinitionsListener(this, deleteAction,
						cancelAction));
		deleteButton.setMnemonic(KeyEvent.VK_D);
		// Both delete buttons start disabled until updateButtons runs, for example through
		// refresh.
		TextWidths.setButtonEnabled(deleteButton, false);
		deleteAllButton = buttonPanel.addButton("Delete All", null,
				new DeleteAllListener3(this, trapDefinitions,
						deleteAllAction, cancelAction));
		deleteAllButton.setMnemonic(KeyEvent.VK_A);
		TextWidths.setButtonEnabled(deleteAllButton, false);
		buttonPanel.addButton(getAction());

		selection.addChangeListener(new ChangeHandler(this));
		app.addListener(new UpdateListener3(this));

	}

	final void syncTableSelection() {

		TrapDefinition selectedTrapDefinition =
			(TrapDefinition) selection.getSelection();
		// This local shadows the field and holds the list position of the selected definition, or
		// -1 when nothing is selected.
		int selection = selectedTrapDefinition == null ? -1 :
			trapDefinitions.indexOf(selectedTrapDefinition);
		// The table is changed only when it disagrees, so a table that already matches gets no new
		// selection events from here.
		if (selection != trapTable.getSelectedRow()) {
			if (selection < 0) {
				trapTable.getSelectionModel().clearSelection();
			} else {
				trapTable.getSelectionModel().setSelectionInterval(
						selection, selection);
				// Scrolls so that the newly selected row is visible.
				Rectangle r = trapTable.getCellRect(selection, 0, true);
				trapTable.scrollRectToVisible(r);
			}
		}

	}

	final void updateButtons() {

		// Delete needs at least one selected row. Delete All, below, needs only a non-empty list.
		boolean trapDefsSelected =
			getSelectedTrapDefinitions().length != 0;
		TextWidths.setButtonEnabled(deleteButton, trapDefsSelected && !editing
				&& app.isEditable());

		boolean nonEmpty = trapDefinitions.getSize() != 0;
		TextWidths.setButtonEnabled(deleteAllButton, nonEmpty && !editing
				&& app.isEditable());

		// Fired on every call, whether or not the enablement changed.
		notifyListeners();

	}

	/**
	 * Return the component to be used for display by the form.
	 */
	@Override
	public final JComponent getPanel() {
		return panel;
	}

	/**
	 * Return the identifier of the form.
	 */
	@Override
	public final String getId() {
		return "traptypes";
	}

	/**
	 * Return the title of the form.
	 */
	@Override
	public final String getTitle() {
		return "Trap Definitions";
	}

	/**
	 * Return the default button.
	 */
	@Override
	public final JButton getDefaultButton() {
		return null;
	}

	/**
	 * Return an action for using the form.
	 */
	@Override
	public final Action getAction() {
		return app.getAction("traptypes");
	}

	/**
	 * Return the help text.
	 */
	@Override
	public final String getToolTip() {
		return null;
	}

	/**
	 * Refresh the table selection and the button enablement.
	 */
	@Override
	public final void refresh() {

		syncTableSelection();
		updateButtons();

	}

	/**
	 * Return whether there are unapplied changes.
	 */
	@Override
	public final boolean hasChanges() {
		// Deletions change the list at once, so this form never has pending changes.
		return false;
	}

	/**
	 * Return whether the changes can be applied.
	 */
	@Override
	public final boolean hasError() {
		return statusBar.hasError();
	}

	/** Return the total width of the table columns. */
	private int totalColumnWidth() {

		TableColumnModel columnModel = trapTable.getColumnModel();
		int n = columnModel.getColumnCount();
		int result = 0;
		// Adds up preferred widths in view order. For example, two columns of 150 and 300 pixels
		// give 450.
		for (int i = 0; i < n; i++) {
			TableColumn column = columnModel.getColumn(i);
			result += column.getPreferredWidth();
		}
		return result;

	}

	/** Create the column model. */
	private SettingsEditor buildColumnModel() {

		SettingsEditor result = new SettingsEditor();

		// Columns are added in list order, so Name comes before Description.
		Iterator iterator = columns.iterator();
		while (iterator.hasNext()) {
			TableColumnSpec2 columnSpec = (TableColumnSpec2) iterator.next();
			result.addColumn(columnSpec.column);
		}
		return result;

	}

	/** Return the current selections. */
	public final TrapDefinition[] getSelectedTrapDefinitions() {

		EventThread.check();
		// View row numbers are used directly as list positions, so table rows must stay in list
		// order.
		int[] selection = trapTable.getSelectedRows();
		TrapDefinition[] result = new TrapDefinition[selection.length];
		for (int i = 0; i < selection.length; i++) {
			result[i] = trapDefinitions.getElementAt(selection[i]);
		}
		return result;

	}

	/**
	 * Delete selected trap definitions from the system.
	 */
	public final void deleteSelected() {

		EventThread.check();
		TrapDefinition[] trapDefs = getSelectedTrapDefinitions();

		TrapDefinition inUse = null;

		// All selected definitions are checked before any removal, and the check stops at the
		// first one in use. Deletion is therefore all or nothing.
		for (int i = 0; i < trapDefs.length; i++) {
			if (inUseChecker.usesTrapDef(trapDefs[i])) {
				inUse = trapDefs[i];
				break;
			}
		}

		if (inUse != null) {
			statusBar.showError("Trap definition " + inUse.getName() +
					" is in use", new Action[0]);
			return;
		}

		// Each definition is removed, and the list is rebuilt once afterwards.
		for (int i = 0; i < trapDefs.length; i++) {
			trapDefinitions.remove(trapDefs[i]);
		}

		trapDefinitions.rebuild();
		statusBar.showMessage("Selected trap definitions deleted");

	}

	/**
	 * Delete all trap definitions, unless one of them is in use.
	 */
	final void deleteAll() {

		// Scans the whole list before clearing, so one definition in use blocks the entire clear.
		// Unlike deleteSelected, success shows no message.
		int size = trapDefinitions.getSize();
		for (int i = 0; i < size; i++) {
			TrapDefinition trapDef = trapDefinitions.getElementAt(i);
			if (inUseChecker.usesTrapDef(trapDef)) {
				statusBar.showError("Trap definition " + trapDef.getName() +
						" is in use", new Action[0]);
				return;
			}
		}

		trapDefinitions.clear();
		trapDefinitions.rebuild();

	}

	/** Notify listeners that the state has changed. */
	final void notifyListeners() {
		// Fires with this panel as the event source.
		listeners.fire(this, false);
	}

	/**
	 * Add a listener for change events.
	 */
	@Override
	public final void addChangeListener(final ChangeListener l) {
		listeners.addListener(l);
	}

}
