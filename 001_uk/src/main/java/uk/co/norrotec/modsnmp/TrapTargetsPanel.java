/*
 * Builds the Trap Targets page and keeps the model's shared selection holder, the table's row
 * selection and the button states in step. The refresh method first syncs the table to the holder,
 * then recomputes the buttons and notifies change listeners. Listener and action objects created
 * in the constructor call back into this panel. The selection and delete methods must run on the
 * Swing event thread.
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
import event.ChangeListener;
import event.ChangeFirer;
import event.EventThread;
import gui.ButtonPanel;
import gui.SettingsEditor;
import gui.DataTable;
import gui.StatusBar;
import gui.GridPanel;
import gui.TextWidths;
import gui.EditableForm;
import uk.co.norrotec.util.SelectionHolder;

/**
 * Page that lists the trap targets of a TrapTargetList in a table, with Delete and Delete All
 * buttons and a status bar for messages.
 */
public class TrapTargetsPanel implements EditableForm
{
	private final AppContext application;
	private final TrapTargetList model;

	final JTable table;
	/**
	 * Built from the column specs by createColumnModel, so the columns field must be set first.
	 */
	private final SettingsEditor columnModel;
	final ArrayList columns;
	private final JPanel mainPanel;
	private final TrapTargetTableModel tableModel;
	private final JButton deleteButton;
	private final JButton deleteAllButton;
	private final JScrollPane scrollPane;
	final SelectionHolder selectionHolder;
	private final ChangeFirer changeNotifier;
	final StatusBar statusBar;
	boolean busy;

	/**
	 * Create a trap targets panel.
	 * 
	 * @param application
	 *            The application to which this panel belongs.
	 * @param model
	 *            Our model.
	 */
	public TrapTargetsPanel (AppContext application, TrapTargetList model)
	{
		this.application = application;
		this.model = model;
		// The table selection is kept in step with this shared holder by syncSelection.
		selectionHolder = model.getSelectionHolder ();

		// While busy is true, updateButtons keeps both delete buttons disabled.
		busy = false;
		changeNotifier = new ChangeFirer ();
		statusBar = new StatusBar ("traptarget", application.getHelpViewer ());
		statusBar.addListener (new RefreshListener6 (this));
		mainPanel = new JPanel ();
		mainPanel.setLayout (new BorderLayout ());
		JLabel label = TextWidths.createHeading ("Trap Targets");
		mainPanel.add (label, BorderLayout.NORTH);
		mainPanel.add (statusBar, BorderLayout.SOUTH);

		JPanel bottomPanel = new JPanel ();
		mainPanel.add (bottomPanel, BorderLayout.CENTER);
		bottomPanel.setLayout (new BorderLayout ());

		ButtonPanel buttonPanel = new ButtonPanel ();
		bottomPanel.add (buttonPanel, BorderLayout.SOUTH);

		GridPanel centrePanel = new GridPanel ();
		bottomPanel.add (centrePanel, BorderLayout.CENTER);

		tableModel = new TrapTargetTableModel (this, model);

		// The column specs are listed in display order, and the index passed to each one matches
		// its position in the list.
		ArrayList columns = new ArrayList ();
		columns.add (new ColumnSpec (this, 0, "name", "Name", 78, 20, 2,
				     String.class));
		columns.add (new ColumnSpec (this, 1, "host", "Host", 72, 20, 2,
				     String.class));
		columns.add (new ColumnSpec (this, 2, "port", "Port", 80, 8, 0,
				     String.class));
		columns.add (new ColumnSpec (this, 3, "transport", "Transport", 73, 6,
				     0, String.class));
		columns.add (new ColumnSpec (this, 4, "version", "Version", 86, 6, 0,
				     String.class));
		columns.add (new ColumnSpec (this, 5, "user", "User", 85, 20, 2,
				     String.class));
		// This field is assigned only after all six specs are added, because createColumnModel
		// reads it next.
		this.columns = columns;

		columnModel = createColumnModel ();
		table = new DataTable (tableModel, columnModel);
		// The width is the sum of the columns' preferred widths and the height fits 25 rows. This
		// step must follow the table's construction, since getTableWidth reads the table's column
		// model.
		int width = getTableWidth ();
		table.setPreferredScrollableViewportSize (new Dimension (width, table
				.getRowHeight () * 25));
		scrollPane = new JScrollPane (table);
		GridBagConstraints constraints = centrePanel.createConstraints ();
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		centrePanel.add (scrollPane, constraints);
		table.getSelectionModel ().addListSelectionListener (
								new RowSelectionListener2 (
									 this,
									 model));

		// These actions are not added as buttons themselves. Each is passed, together with the
		// shared Cancel action, to the action behind the matching button below.
		ClearTargetsAction delete = new ClearTargetsAction (this, "Delete");
		delete.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_D);

		ResetAction3 deleteAll = new ResetAction3 (this, "Delete All");
		deleteAll.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_D);

		ResetTargetsAction cancel = new ResetTargetsAction (this, "Cancel");
		cancel.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_C);

		deleteButton = buttonPanel.addButton ("Delete", null,
				   new DeleteSelectedAction (this, delete, cancel));
		deleteButton.setMnemonic (KeyEvent.VK_D);
		// Both buttons start disabled; updateButtons enables them once a selection or the list
		// contents allow it.
		TextWidths.setButtonEnabled (deleteButton, false);

		deleteAllButton = buttonPanel.addButton ("Delete All", null, new DeleteAllTargetsAction (this,
							       model, deleteAll, cancel));
		deleteAllButton.setMnemonic (KeyEvent.VK_A);
		TextWidths.setButtonEnabled (deleteAllButton, false);

		buttonPanel.addHelpButton (getHelpAction ());

		// Changes to the shared selection holder and application events reach this panel through
		// these two listeners.
		selectionHolder.addChangeListener (new TargetsListener (this));

		application.addListener (new TargetsCompleteListener (this));
	}

	/**
	 * Update the display for a selection change from the selection holder.
	 */
	final void syncSelection ()
	{
		// A null selection maps to -1, and the table's getSelectedRow is also -1 when no row is
		// selected. If the two match, nothing changes and no selection event fires. For example, a
		// holder target at index 3 while row 1 is selected moves the selection to row 3 and
		// scrolls it into view.
		SnmpTarget selection = (SnmpTarget) selectionHolder.getSelection ();
		int location = (selection == null) ? -1 : model
				.indexOf (selection);
		if (location == table.getSelectedRow ())
			return;
		else if (location < 0)
			table.getSelectionModel ().clearSelection ();
		else
		{
			table.getSelectionModel ().setSelectionInterval (location,
								     location);
			table.scrollRectToVisible (table.getCellRect (location, 0, true));
		}
	}

	/**
	 * Update buttons that depend on selections.
	 */
	final void updateButtons ()
	{
		SnmpTarget[] selection = getSelectedEntries ();
		// Delete needs at least one selected row and Delete All needs a non-empty list. Both also
		// need busy to be false and the application to be editable.
		TextWidths.setButtonEnabled (deleteButton, selection.length != 0 && !busy
				&& application.isEditable ());
		TextWidths.setButtonEnabled (deleteAllButton, model.getSize () != 0 && !busy
				&& application.isEditable ());
		// Listeners are notified on every call, even when neither button changed state.
		fireChanged ();
	}

	@Override
	public final String getId ()
	{
		return "traptargets";
	}

	@Override
	public final String getTitle ()
	{
		return "Trap Targets";
	}

	@Override
	public final Action getHelpAction ()
	{
		return application.getHelpAction ("trap_targets");
	}

	@Override
	public final JButton getDefaultButton ()
	{
		return null;
	}

	@Override
	public final String getToolTip ()
	{
		return null;
	}

	@Override
	public final void refresh ()
	{
		syncSelection ();
		updateButtons ();
	}

	@Override
	public final boolean hasChanges ()
	{
		// Deletions change the model at once, so this page never holds unsaved edits.
		return false;
	}

	@Override
	public final boolean hasError ()
	{
		return statusBar.hasError ();
	}

	@Override
	public final JComponent getPanel ()
	{
		return mainPanel;
	}

	final void fireChanged ()
	{
		changeNotifier.fire (this, false);
	}

	@Override
	public final void addChangeListener (ChangeListener listener)
	{
		changeNotifier.addListener (listener);
	}

	private int getTableWidth ()
	{
		TableColumnModel colModel = table.getColumnModel ();
		int w = 0;
		int l = colModel.getColumnCount ();
		// Sums the preferred width of every column; for example, 100 and 50 give 150, and an empty
		// column model gives 0.
		for (int i = 0; i < l; ++i)
		{
			TableColumn seg = colModel.getColumn (i);
			w += seg.getPreferredWidth ();
		}
		return w;
	}

	private SettingsEditor createColumnModel ()
	{
		SettingsEditor model = new SettingsEditor ();
		Iterator i = columns.iterator ();
		while (i.hasNext ())
		{
			ColumnSpec col = (ColumnSpec) i.next ();
			model.addColumn (col.column);
		}
		return model;
	}

	public final SnmpTarget[] getSelectedEntries ()
	{
		EventThread.check ();
		// Each selected table row is used as an index into the model, in the same order, so an
		// empty selection gives an empty array.
		int[] rows = table.getSelectedRows ();
		SnmpTarget[] entries = new SnmpTarget[rows.length];
		for (int i = 0; i < rows.length; ++i)
			entries[i] = model.getElementAt (rows[i]);
		return entries;
	}

	/**
	 * Delete the selected rows.
	 * 
	 */
	public final void deleteSelected ()
	{
		EventThread.check ();
		// All selected targets are collected before any removal, so removing one does not shift
		// the row indices still to be read.
		SnmpTarget[] selection = getSelectedEntries ();
		for (int i = 0; i < selection.length; ++i)
			model.remove (selection[i]);
		// The model is rebuilt once, after all the removals.
		model.rebuild ();
		statusBar.showMessage ("Selected trap targets deleted");
	}

	/**
	 * Delete all the rows.
	 * 
	 */
	public final void deleteAll ()
	{
		EventThread.check ();
		// As with deleteSelected, the model is cleared and then rebuilt before the result is
		// reported on the status bar.
		model.clear ();
		model.rebuild ();
		statusBar.showMessage ("All trap targets deleted");
	}
}
