/*
 * Shows the devices in a JList and publishes the list's selection to the device list's shared
 * selection holder. Move Up and Move Down shift the selected block through moveDevices and
 * reselect it at its new place. Delete and Delete All go through DeviceDeleteAction, which sets
 * confirming while its question is open and calls deleteDevices once the delete is confirmed.
 * refresh recomputes the buttons and list enablement and notifies this form's listeners.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.ButtonPanel;
import gui.EditableForm;
import gui.StatusBar;
import gui.TextWidths;

/**
 * The devices page: the devices in order, with Delete, Delete All (after confirmation) and Move
 * Up/Down. A device's place in the list is its OID number and its unit id on the Modbus server.
 */
public final class DeviceListPanel implements EditableForm, ListSelectionListener, ActionListener {
    private final AppContext context;
    private final DeviceList devices;
    final StatusBar statusBar;
    /**
     * confirming is true while a delete question is shown on the status bar. During that time
     * refresh disables the buttons and the list.
     */
    boolean confirming;
    final JList list;
    private final JButton deleteButton;
    private final JButton deleteAllButton;
    private final JButton upButton;
    private final JButton downButton;
    private final JPanel panel;
    private final ChangeFirer listeners;

    public DeviceListPanel(AppContext context, DeviceList devices) {
        EventThread.check();
        this.context = context;
        this.devices = devices;
        listeners = new ChangeFirer();
        confirming = false;

        statusBar = new StatusBar("devices", context.getHelpViewer());
        panel = new JPanel(new BorderLayout());
        panel.add(TextWidths.createHeading("Devices"), BorderLayout.NORTH);
        panel.add(statusBar, BorderLayout.SOUTH);
        JPanel body = new JPanel(new BorderLayout());
        panel.add(body, BorderLayout.CENTER);
        list = new JList(devices);
        list.setVisibleRowCount(10);
        list.addListSelectionListener(this);
        body.add(new JScrollPane(list), BorderLayout.CENTER);

        ButtonPanel buttons = new ButtonPanel();
        body.add(buttons, BorderLayout.SOUTH);
        upButton = buttons.addButton("Move Up", "Move selected devices up", this);
        downButton = buttons.addButton("Move Down", "Move selected devices down", this);
        deleteButton = buttons.addButton(new DeviceDeleteAction(this, "Delete", false, false, false));
        deleteButton.setMnemonic(KeyEvent.VK_D);
        deleteAllButton = buttons.addButton(new DeviceDeleteAction(this, "Delete All", true, false, false));
        deleteAllButton.setMnemonic(KeyEvent.VK_A);
        buttons.addButton(getAction());

        refresh();
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Events sent while the selection is still adjusting are skipped, so the selection is
        // published once each change has settled.
        if (e.getValueIsAdjusting())
            return;
        // getSelectedValue gives the item at the lowest selected index, or null. Only that item
        // becomes the shared selection, even when several are selected.
        devices.getDeviceListEvents().setSelection(list.getSelectedValue());
        refresh();
    }

    /**
     * Move Up / Move Down: the selected block moves one place.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        int first = list.getMinSelectionIndex();
        int last = list.getMaxSelectionIndex();
        boolean up = e.getSource() == upButton;
        // Nothing happens with no selection, or when the block already touches the edge it would
        // move towards.
        if (first < 0 || (up ? first == 0 : last == devices.getSize() - 1))
            return;
        // The target is first - 1 going up and last + 2 going down. For example, with devices 2 to
        // 3 selected out of 6, moving down uses target 5 and then reselects 3 to 4.
        devices.moveDevices(first, last, up ? first - 1 : last + 2);
        devices.fireDevicesChanged();
        // The same block is reselected one place higher or lower, so repeated presses keep moving
        // it.
        list.setSelectionInterval(up ? first - 1 : first + 1, up ? last - 1 : last + 1);
    }

    final void deleteDevices(boolean all) {
        if (all) {
            devices.clearDevices();
        } else {
            // Devices are removed by value, one selected device at a time, and the list is
            // notified once afterwards.
            Object[] selected = list.getSelectedValues();
            for (int i = 0; i < selected.length; i++)
                devices.removeDevice((ModbusDevice) selected[i]);
        }
        devices.fireDevicesChanged();
        statusBar.showMessage(all ? "All entries deleted" : "Selected entries deleted");
    }

    @Override
    public final void refresh() {
        // Up and Down stay enabled even when the block is at an edge; actionPerformed then ignores
        // the press.
        boolean enabled = context.isEditable() && !confirming;
        boolean selected = list.getMinSelectionIndex() >= 0;
        TextWidths.setButtonEnabled(deleteButton, enabled && selected);
        TextWidths.setButtonEnabled(deleteAllButton, enabled && devices.getSize() != 0);
        TextWidths.setButtonEnabled(upButton, enabled && selected);
        TextWidths.setButtonEnabled(downButton, enabled && selected);
        // The list is disabled while confirming, so the selection the question refers to cannot
        // change before it is answered.
        list.setEnabled(!confirming);
        listeners.fire(this, false);
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    @Override
    public final String getId() {
        return "devices";
    }

    @Override
    public final String getTitle() {
        return "Devices";
    }

    @Override
    public final JButton getDefaultButton() {
        return null;
    }

    @Override
    public final Action getAction() {
        return context.getAction("devices");
    }

    @Override
    public final boolean hasChanges() {
        // Moves and deletes take effect at once, so this page never holds unsaved changes.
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
