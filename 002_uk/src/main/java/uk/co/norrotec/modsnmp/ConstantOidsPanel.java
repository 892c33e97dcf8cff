/*
 * Builds the Constant OIDs tab: a titled panel with a search bar, a four-column table over an
 * EntryListModel, and Delete and Delete All buttons. Fields left package-private are shared with
 * helper classes such as DeleteAction and CancelAction, which read the selection, the busy flag
 * and the session state to decide which buttons to enable. Changes to entries, connections, the
 * search bar and the table selection reach the panel through listeners registered in the
 * constructor. updateButtons passes a change on to listeners added through addChangeListener.
 * Deleting maps the selected table rows to entries and removes them from the list model.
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

import gui.ButtonBar;
import gui.ColumnModel;
import gui.ComponentUtil;
import gui.DataTable;
import gui.GridPanel;
import gui.SearchBar;
import gui.Tab;
import app.AppContext;
import event.ChangeListener;
import event.EdtGuard;
import event.ListenerList;
import uk.co.norrotec.util.ChangeNotifier;

public class ConstantOidsPanel implements Tab {

    /**
     * Search bar for this tab; its changes trigger updateButtons, and the delete and cancel
     * actions empty it.
     */
    final SearchBar searchBar;

    private final EntryTableModel tableModel;
    final JTable table;
    /**
     * List model shown by the table; table row numbers are used directly as positions in this
     * list.
     */
    final EntryListModel entries;
    /**
     * Column specifications in display order, filled once in the constructor and read by
     * createColumnModel.
     */
    final ArrayList columns;
    private final ColumnModel columnModel;
    private final JPanel mainPanel;
    final AppContext session;
    final JButton deleteButton;
    final JButton deleteAllButton;
    final ChangeNotifier changeNotifier;
    private final JScrollPane tableScrollPane;
    /**
     * Cleared by the delete and cancel actions; while it is true, those actions keep both delete
     * buttons disabled.
     */
    boolean busy;
    /**
     * Listeners notified by updateButtons.
     */
    private final ListenerList listeners;

    public ConstantOidsPanel(AppContext session,
            final EntryListModel model) {
        // Construction is guarded by EdtGuard.checkEdt, as are the methods here that read the
        // table selection or change the list.
        EdtGuard.checkEdt();
        this.session = session;
        entries = model;
        changeNotifier = entries.getChangeNotifier();
        busy = false;
        listeners = new ListenerList();
        // The search bar is created before the layout so it can be placed at the bottom of the
        // main panel; its changes refresh the button state.
        searchBar = new SearchBar("constanttab", session.getStrings());
        searchBar.addChangeListener(new RefreshOnChangeListener(this));
        {
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            {
                JLabel title = ComponentUtil.createLabel("Constant OIDs");
                mainPanel.add(title, BorderLayout.NORTH);
            }
            mainPanel.add(searchBar, BorderLayout.SOUTH);
            {
                JPanel contentPanel = new JPanel();
                mainPanel.add(contentPanel, BorderLayout.CENTER);
                contentPanel.setLayout(new BorderLayout());
                ButtonBar buttonBar;
                {
                    buttonBar = new ButtonBar();
                    contentPanel.add(buttonBar, BorderLayout.SOUTH);
                }
                {
                    GridPanel gridPanel = new GridPanel();
                    contentPanel.add(gridPanel, BorderLayout.CENTER);
                    // The table model wraps the same list model that is kept in entries.
                    tableModel = new EntryTableModel(this, model);
                    ArrayList<ColumnSpec> colList = new ArrayList<ColumnSpec>();
                    colList.add(new ColumnSpec(this, 0, "description",
                            "Description", 68, 20, String.class));
                    colList.add(new ColumnSpec(this, 1, "oid", "OID", 79, 20,
                            String.class));
                    colList.add(new ColumnSpec(this, 2, "type", "SNMP Type", 84,
                            10, String.class));
                    colList.add(new ColumnSpec(this, 3, "value", "Value", 86, 20,
                            String.class));
                    // columns must be assigned before createColumnModel runs, because that method
                    // iterates over it.
                    columns = colList;
                    columnModel = createColumnModel();
                    table = new DataTable(tableModel, columnModel);
                    // The preferred viewport width is the sum of the columns' preferred widths and
                    // its height is 25 rows; the sum is read from the table, so this step must
                    // follow the table's creation.
                    int minimumWidth = totalColumnWidth();
                    table.setPreferredScrollableViewportSize(
                            new Dimension(minimumWidth, table.getRowHeight() * 25));
                    tableScrollPane = new JScrollPane(table);
                    {
                        GridBagConstraints contentConstraints = gridPanel
                                .getConstraints();
                        // The scroll pane spans three grid columns and stretches horizontally with
                        // the panel.
                        contentConstraints.gridwidth = 3;
                        contentConstraints.fill = GridBagConstraints.HORIZONTAL;
                        contentConstraints.weightx = 1.0;
                        gridPanel.add(tableScrollPane, contentConstraints);
                    }
                    // Selection changes go to a SelectionHandler that also receives the list
                    // model.
                    table.getSelectionModel().addListSelectionListener(
                            new SelectionHandler(this, model));
                }
                DeleteAction doDeleteAction = new DeleteAction(this, "Delete");
                doDeleteAction.putValue(Action.MNEMONIC_KEY,
                        Integer.valueOf(KeyEvent.VK_D));
                DeleteAllAction doDeleteAllAction = new DeleteAllAction(this,
                        "Delete All", model);
                doDeleteAllAction.putValue(Action.MNEMONIC_KEY,
                        Integer.valueOf(KeyEvent.VK_D));
                CancelAction cancelAction = new CancelAction(this, "Cancel");
                cancelAction.putValue(Action.MNEMONIC_KEY,
                        Integer.valueOf(KeyEvent.VK_C));
                // Each button runs a handler that receives both its own action and the shared
                // cancel action.
                deleteButton = buttonBar.addButton("Delete", null,
                        new DeleteButtonHandler(this, doDeleteAction,
                                cancelAction));
                deleteButton.setMnemonic(KeyEvent.VK_D);
                // Both delete buttons start disabled; the delete and cancel actions work out their
                // state again later.
                ComponentUtil.setEnabled(deleteButton, false);
                deleteAllButton = buttonBar.addButton("Delete All", null,
                        new DeleteAllButtonHandler(this, model, doDeleteAllAction,
                                cancelAction));
                deleteAllButton.setMnemonic(KeyEvent.VK_A);
                ComponentUtil.setEnabled(deleteAllButton, false);
                buttonBar.addAction(getDisplayAction());
            }
        }
        // Listeners are registered last, after every field they may use has been assigned.
        changeNotifier.addListener(new EntryListener(this, model));
        session.addConnectionListener(new ConnectionListener(this));
    }

    public final JComponent getComponent() { return mainPanel; }

    public final String getId() { return "constantoids"; }

    public final String getTitle() { return "Constant OIDs"; }

    /**
     * This tab has no extra button and no help text, does nothing on hide, and cannot be closed.
     */
    public final JButton getExtraButton() { return null; }

    public final Action getDisplayAction() {
        // The display action is looked up from the session by its key on each call instead of
        // being kept in a field.
        return session.getAction("constantoids#constoid_display");
    }

    public final String getHelpText() { return null; }

    public final void onHide() { }

    public final boolean canClose() { return false; }

    public final boolean isFiltered() { return searchBar.isFiltered(); }

    private int totalColumnWidth() {
        // Sums the preferred widths of all columns: three columns at 100, 80 and 120 give 300.
        TableColumnModel cols = table.getColumnModel();
        int totalWidth = 0;
        int columnCount = cols.getColumnCount();
        TableColumn currentCol;
        for (int index = 0; index < columnCount; ++index) {
            currentCol = cols.getColumn(index);
            totalWidth += currentCol.getPreferredWidth();
        }
        return totalWidth;
    }

    private ColumnModel createColumnModel() {
        // Adds each spec's column info in the order of columns, which sets the table's column
        // order.
        ColumnModel mdl = new ColumnModel();
        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            ColumnSpec col = (ColumnSpec) iter.next();
            mdl.addColumn(col.info);
        }
        return mdl;
    }

    public final ConstantEntry[] getSelectedEntries() {
        EdtGuard.checkEdt();
        // Selected rows are taken as list positions: with rows 0 and 3 selected, the result holds
        // entries 0 and 3 in that order.
        int[] selection = table.getSelectedRows();
        ConstantEntry[] selectedEntries = new ConstantEntry[selection.length];
        for (int i = 0; i < selection.length; i++)
            selectedEntries[i] = entries.getElementAt(selection[i]);
        return selectedEntries;
    }

    public final void deleteSelected() {
        EdtGuard.checkEdt();
        // All selected entries are collected before any removal, so removing one entry cannot
        // shift the rows of the ones still to be removed.
        ConstantEntry[] selected = getSelectedEntries();
        for (int i = 0; i < selected.length; i++) {
            entries.removeEntry(selected[i]);
        }
        // The list is refreshed after all removals, and then the search bar shows a message with
        // no actions to report the deletion.
        entries.refresh();
        searchBar.showMessage("Selected entries deleted", new Action[] {});
    }

    final void updateButtons() {
        // Notifies every listener added through addChangeListener, passing this panel and false.
        listeners.fire(this, false);
    }

    public final void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

}
