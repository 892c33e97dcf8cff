/*
 * Swing form listing the SNMP interfaces of an SnmpUserModel in a table, with Delete and Delete
 * All buttons, a help button and a status bar. The table's selection and the model's
 * SelectionHolder are kept in step by listeners, and button states follow the selection, the busy
 * flag and whether the application is editable. Deletions go straight to the model, after which
 * form listeners are notified through the ChangeFirer. Construction and selection queries check
 * that they run on the event thread.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import app.AppContext;
import gui.ButtonPanel;
import gui.EditableForm;
import gui.GridPanel;
import gui.SettingsEditor;
import gui.StatusBar;
import gui.DataTable;
import gui.TextWidths;
import uk.co.norrotec.util.SelectionHolder;

public final class SnmpInterfacesPanel
implements EditableForm {
    // model components
    private final AppContext application;
    final JTable table;
    final SelectionHolder selection;
    /**
     * Holds the TableColumnInfo entries, which createColumnModel reads when the table is built.
     */
    final ArrayList columns;
    private final SettingsEditor columnModel;
    /**
     * The model whose interface list the table rows index into.
     */
    final SnmpUserModel interfaces;
    final StatusBar statusBar;

    // view components
    private final JPanel mainPanel;
    private final JButton deleteButton;
    private final JButton deleteAllButton;
    private final ItemTableModel interfaceTableModel;
    private final JScrollPane scrollPane;
    boolean busy;        // true if a long-running action is in progress
    private final ChangeFirer notifier;

    /**
     * Must run on the event thread, which EventThread.check enforces before any component is made.
     */
    public SnmpInterfacesPanel(AppContext dm,
                                 SnmpUserModel ifs) {
        EventThread.check();

        application = dm;
        interfaces = ifs;

        // The selection holder comes from the model, so any other view of the same model shares
        // this selection.
        selection = ifs.getNotifier();

        busy = false;

        notifier = new ChangeFirer();

        statusBar = new StatusBar("snmpinterfacetable",
                                       dm.getHelpViewer());
        statusBar.addListener(new InterfacesMessageListener(this));

        // title at top, status at bottom, table and buttons in centre
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JLabel l;

        l = TextWidths.createHeading("SNMP Interfaces");
        mainPanel.add(l, BorderLayout.NORTH);
        mainPanel.add(statusBar, BorderLayout.SOUTH);

        JPanel centrePanel = new JPanel();

        mainPanel.add(centrePanel, BorderLayout.CENTER);

        centrePanel.setLayout(new BorderLayout());

        ButtonPanel buttonPanel;

        centrePanel.add(buttonPanel = new ButtonPanel(),
                                BorderLayout.SOUTH);

        GridPanel grid;

        centrePanel.add(grid = new GridPanel(), BorderLayout.CENTER);

        interfaceTableModel = new ItemTableModel(this);

        ArrayList cols = new ArrayList();

        cols.add(new TableColumnInfo(this, 0, "type", "Type", 84, 6, 0,
                                     String.class));
        cols.add(new TableColumnInfo(this, 1, "host", "Host", 72, 20, 2,
                                     String.class));
        cols.add(new TableColumnInfo(this, 2, "port", "Port", 80, 8, 0,
                                     String.class));
        columns = cols;

        // Must follow the assignment of columns, because createColumnModel iterates over them.
        columnModel = createColumnModel();
        table = new DataTable(interfaceTableModel, columnModel);
        // The viewport is as wide as the columns' preferred widths add up to and tall enough for
        // 15 rows.
        int ww = totalColumnWidth();

        table.setPreferredScrollableViewportSize(
            new Dimension(ww, table.getRowHeight() * 15));

        scrollPane = new JScrollPane(table);

        GridBagConstraints constraints;

        constraints = grid.createConstraints();
        // With no fill, the scroll pane keeps its preferred size and stays centred in the grid
        // cell.
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1.0f;
        grid.add(scrollPane, constraints);

        // set selection; must be after table and columns created
        table.getSelectionModel().addListSelectionListener(
            new InterfacesSelectionListener(this, ifs));

        DeleteInterfacesAction deleteAction;
        DeleteAllInterfacesAction deleteAllAction;
        CancelDeleteAction cancelAction;

        deleteAction = new DeleteInterfacesAction(this, "Delete");
        deleteAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);

        deleteAllAction = new DeleteAllInterfacesAction(this, "Delete All", ifs);
        deleteAllAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);

        cancelAction = new CancelDeleteAction(this, "Cancel");
        cancelAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);

        // The button's listener gets both the delete and the cancel action.
        deleteButton = buttonPanel.addButton("Delete", null,
                                    new DeleteButtonListener(this, deleteAction, cancelAction));
        deleteButton.setMnemonic(KeyEvent.VK_D);
        // Both buttons start disabled; updateButtons enables them once there is something to
        // delete.
        TextWidths.setButtonEnabled(deleteButton, false);

        deleteAllButton = buttonPanel.addButton("Delete All", null,
                                       new DeleteAllButtonListener(this,
                                                   ifs, deleteAllAction, cancelAction));
        deleteAllButton.setMnemonic(KeyEvent.VK_A);
        TextWidths.setButtonEnabled(deleteAllButton, false);

        buttonPanel.addHelpButton(getAction());

        // add change listeners:
        // - they alter button states
        selection.addChangeListener(new InterfacesSelectionObserver(this));
        // Application state changes, such as editability, reach the buttons through this observer.
        dm.addListener(new InterfacesStateObserver(this));
    }

    /**
     * Maps the holder's selected entry to its row and changes the table only when that row
     * differs; an entry not in the model gives -1 and clears the selection.
     */
    final void syncSelection() {
        AgentAddress ent;
        int row;

        // sync table selection with selection holder
        ent = (AgentAddress) selection.getSelection();
        row = (ent == null) ? -1 : interfaces.indexOfInterface(ent);

        if (row != table.getSelectedRow()) {
            if (row < 0) {
                table.getSelectionModel().clearSelection();
            }
            else {
                table.getSelectionModel().setSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
            }
        }
    }

    // Enable the delete buttons when there is something to delete
    // and no action is in progress, then notify listeners.
    final void updateButtons() {
        // Delete needs selected rows, while Delete All only needs a non-empty model.
        ArrayList ifs = getSelectedInterfaces();

        // Deleting also requires the application to be editable.
        TextWidths.setButtonEnabled(deleteButton, ifs.size() != 0
                                                       && !busy
                                                       && application.isEditable());
        TextWidths.setButtonEnabled(deleteAllButton, interfaces.getSize() != 0
                                                       && !busy
                                                       && application.isEditable());

        notifyChanged();
    }

    @Override
    public final JComponent getPanel() {
        return (mainPanel);
    }

    @Override
    public final String getId() {
        return ("snmp_interfaces");
    }

    @Override
    public final String getTitle() {
        return ("SNMP Interfaces");
    }

    @Override
    public final JButton getDefaultButton() {
        // no extra button
        return (null);
    }

    @Override
    public final Action getAction() {
        return (application.getHelpAction("snmp_interfaces"));
    }

    @Override
    public final String getToolTip() {
        return (null);
    }

    /**
     * Selection is synced before the buttons are updated, because updateButtons reads the table's
     * selected rows.
     */
    @Override
    public final void refresh() {
        syncSelection();
        updateButtons();
        statusBar.clear();
    }

    /**
     * Deletions are applied to the model at once, so the form never holds pending changes.
     */
    @Override
    public final boolean hasChanges() {
        return (false);
    }

    @Override
    public final boolean hasError() {
        return (statusBar.hasError());
    }

    /**
     * Reads the preferred widths back from the table's column model, so it must be called after
     * the table exists.
     */
    private int totalColumnWidth() {
        TableColumnModel cm;

        cm = table.getColumnModel();

        int nc;

        nc = cm.getColumnCount();

        int ww = 0;

        for (int ci = 0; ci < nc; ci++) {
            TableColumn col;

            col = cm.getColumn(ci);
            ww += col.getPreferredWidth();
        }

        return (ww);
    }

    private SettingsEditor createColumnModel() {
        SettingsEditor cols;

        cols = new SettingsEditor();

        for (TableColumnInfo ci: (ArrayList<TableColumnInfo>) columns) {
            cols.addColumn(ci.column);
        }

        return (cols);
    }

    /**
     * Selected rows are looked up by index in the model's interface list, so table rows must
     * follow that list's order; rows past its end are skipped.
     */
    public final ArrayList getSelectedInterfaces() {
        EventThread.check();

        int ii[] = table.getSelectedRows();
        ArrayList sel = new ArrayList();

        for (int i = 0; i < ii.length; i++) {
            try {
                sel.add(interfaces.getInterfaces().get(ii[i]));
            }
            catch (IndexOutOfBoundsException e) {
            }
        }

        return (sel);
    }

    public final void deleteSelected() {
        EventThread.check();

        // Entries are collected before any removal, so earlier removals cannot shift the rows of
        // later ones.
        ArrayList ii = getSelectedInterfaces();

        for (AgentAddress ifent: (ArrayList<AgentAddress>) ii) {
            interfaces.removeInterface(ifent);
        }

        // A single change event is fired after all removals rather than one per interface.
        interfaces.fireChanged();
        statusBar.showMessage("Selected interfaces deleted");
    }

    final void notifyChanged() {
        notifier.fire(this, false);
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        notifier.addListener(l);
    }
}
