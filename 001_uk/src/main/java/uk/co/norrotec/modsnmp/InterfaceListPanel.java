/*
 * Builds the Modbus interfaces page and carries out deletion of interfaces. A four-column table
 * over the InterfaceList shows the interfaces, and its selection is copied into the list's
 * selection holder. Delete and Delete All work in two steps: the first InterfaceDeleteAction sets
 * confirming and asks through the status bar, then the confirming action calls deleteInterfaces
 * and clears the flag. refresh derives the enabling of the buttons and table from context
 * editability, confirming, the selection and the list size, and then notifies change listeners.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.ButtonPanel;
import gui.DataTable;
import gui.EditableForm;
import gui.SettingsEditor;
import gui.StatusBar;
import gui.TextWidths;

/**
 * The Modbus interfaces page: a table of the interfaces (name, type, packet, address), with Delete
 * and Delete All after confirmation.
 */
public final class InterfaceListPanel implements EditableForm, ListSelectionListener {
    private final AppContext context;
    private final InterfaceList interfaces;
    /**
     * Used only to refuse deleting an interface that a device still uses.
     */
    private final DeviceList devices;
    /**
     * Column specs in display order; their index argument runs 0 to 3, and the tableColumn of each
     * is added to the column model in that same order.
     */
    final ArrayList columns;
    private final DeviceTableModel tableModel;
    private final JTable table;
    final StatusBar statusBar;
    /**
     * True while a delete question is showing; InterfaceDeleteAction sets and clears it, and
     * refresh reads it.
     */
    boolean confirming;
    private final JButton deleteButton;
    private final JButton deleteAllButton;
    private final JPanel panel;
    private final ChangeFirer listeners;

    public InterfaceListPanel(AppContext context, InterfaceList interfaces, DeviceList devices) {
        EventThread.check();
        this.context = context;
        this.interfaces = interfaces;
        this.devices = devices;
        listeners = new ChangeFirer();
        confirming = false;

        statusBar = new StatusBar("modbus-interfaces", context.getHelpViewer());
        panel = new JPanel(new BorderLayout());
        panel.add(TextWidths.createHeading("Modbus Interfaces"), BorderLayout.NORTH);
        panel.add(statusBar, BorderLayout.SOUTH);

        columns = new ArrayList();
        columns.add(new ColumnSpec2(this, 0, "name", "Name", KeyEvent.VK_N, 20,
                SwingConstants.LEFT, String.class));
        columns.add(new ColumnSpec2(this, 1, "type", "Type", KeyEvent.VK_T, 8,
                SwingConstants.LEFT, String.class));
        columns.add(new ColumnSpec2(this, 2, "packet", "Packet", KeyEvent.VK_P, 8,
                SwingConstants.LEFT, String.class));
        columns.add(new ColumnSpec2(this, 3, "address", "Address", KeyEvent.VK_A, 25,
                SwingConstants.LEFT, String.class));
        SettingsEditor columnModel = new SettingsEditor();
        for (int i = 0; i < columns.size(); i++)
            columnModel.addColumn(((ColumnSpec2) columns.get(i)).tableColumn);
        tableModel = new DeviceTableModel(this, interfaces);
        table = new DataTable(tableModel, columnModel);
        // Preferred view of 500 pixels wide by 8 rows high.
        table.setPreferredScrollableViewportSize(new Dimension(500, table.getRowHeight() * 8));
        table.getSelectionModel().addListSelectionListener(this);

        JPanel body = new JPanel(new BorderLayout());
        panel.add(body, BorderLayout.CENTER);
        body.add(new JScrollPane(table), BorderLayout.CENTER);
        ButtonPanel buttons = new ButtonPanel();
        body.add(buttons, BorderLayout.SOUTH);
        deleteButton = buttons.addButton(new InterfaceDeleteAction(this, "Delete", false, false));
        deleteButton.setMnemonic(KeyEvent.VK_D);
        deleteButton.setToolTipText("Delete selected interfaces");
        deleteAllButton = buttons.addButton(new InterfaceDeleteAction(this, "Delete All", true, false));
        deleteAllButton.setMnemonic(KeyEvent.VK_A);
        deleteAllButton.setToolTipText("Delete all interfaces");
        // The third button runs the context's modbus_interfaces action, the same one getAction
        // returns.
        buttons.addButton(getAction());

        // Sets the first button state; it needs the table and buttons to exist, so it comes last.
        refresh();
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events of a drag, so the holder is set once per finished
        // selection.
        if (e.getValueIsAdjusting())
            return;
        int row = table.getSelectedRow();
        // getSelectedRow gives the first selected row, or -1 when none is selected, which clears
        // the selection holder.
        interfaces.getSelectionHolder().setSelection(row < 0 ? null : interfaces.getElementAt(row));
        refresh();
    }

    final void setAlignment(TableColumn column, int alignment) {
        // The column's cell renderer must be a JLabel, otherwise this cast throws.
        ((JLabel) column.getCellRenderer()).setHorizontalAlignment(alignment);
    }

    /**
     * Deletes the selected interfaces, or all of them; none if one of them is in use.
     */
    final void deleteInterfaces(boolean all) {
        // Collects the interfaces to delete before removing any, so the row indices still match
        // the list while they are read.
        ArrayList victims = new ArrayList();
        if (all) {
            for (int i = 0; i < interfaces.getSize(); i++)
                victims.add(interfaces.getElementAt(i));
        } else {
            int[] rows = table.getSelectedRows();
            for (int i = 0; i < rows.length; i++)
                victims.add(interfaces.getElementAt(rows[i]));
        }
        // Each candidate is checked before any is removed, so deletion is all or nothing: with A
        // and B selected and B used by a device, the error names B and A is kept as well.
        for (int i = 0; i < victims.size(); i++) {
            ModbusConnection c = (ModbusConnection) victims.get(i);
            if (devices.usesInterface(c)) {
                statusBar.showError("Interface " + c.getName() + " is in use");
                return;
            }
        }
        for (int i = 0; i < victims.size(); i++)
            interfaces.removeInterface((ModbusConnection) victims.get(i));
        // One change event is sent after all removals rather than one per interface.
        interfaces.fireInterfacesChanged();
        statusBar.showMessage(all ? "All entries deleted" : "Selected entries deleted");
    }

    /**
     * Redraws the whole table.
     */
    final void reload() {
        tableModel.fireTableDataChanged();
    }

    @Override
    public final void refresh() {
        // While a question is pending both delete buttons are off, so a second question cannot be
        // opened.
        boolean enabled = context.isEditable() && !confirming;
        // Delete needs at least one selected row; Delete All needs a non-empty list.
        TextWidths.setButtonEnabled(deleteButton, enabled && table.getSelectedRowCount() != 0);
        TextWidths.setButtonEnabled(deleteAllButton, enabled && interfaces.getSize() != 0);
        // The table is disabled during the question, so the selection that Delete will use cannot
        // change.
        table.setEnabled(!confirming);
        listeners.fire(this, false);
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    @Override
    public final String getId() {
        return "interfaces";
    }

    @Override
    public final String getTitle() {
        return "Modbus Interfaces";
    }

    @Override
    public final JButton getDefaultButton() {
        // Returns null, so this page gives the window no default button.
        return null;
    }

    @Override
    public final Action getAction() {
        return context.getAction("modbus_interfaces");
    }

    @Override
    public final boolean hasChanges() {
        // Deletions take effect at once, so this page never holds unsaved edits.
        return false;
    }

    @Override
    public final boolean hasError() {
        return statusBar.hasError();
    }

    @Override
    public final void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }
}
