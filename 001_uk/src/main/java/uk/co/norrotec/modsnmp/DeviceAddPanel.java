/*
 * Builds the Add Device form: a heading, a grid of name, description, device type, interface and
 * slave ID fields, a button row, and a status bar that the text and integer fields report into.
 * Add and Reset are handled by listeners given this panel, which reach its package-visible fields.
 * Enabled state is recomputed on refresh, on reset, and through the session and list listeners
 * registered at the end of the constructor. Changes to the device list are forwarded to an action
 * obtained from the status bar.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form for adding a device. It is usable only while editing is allowed and at least one device
 * type and one interface exist.
 */
public final class DeviceAddPanel
    implements gui.EditableForm
{
    /**
     * Supplies editability, the help viewer and the shared device_add action.
     */
    private final app.AppContext  context;
    /**
     * Package-visible for the listeners given this panel; within this class it is only observed
     * for changes.
     */
    final DeviceList             deviceList;
    /**
     * Both this list and the interface list feed the choice fields and gate enabling: either being
     * empty disables the whole form.
     */
    private final DeviceTypeList deviceTypes;
    private final InterfaceList    interfaces;

    final gui.TextEntryField            nameField;
    final gui.TextAreaField     descriptionField;
    final gui.ValueField    deviceTypeField;
    final gui.ValueField    interfaceField;
    /**
     * Bounded 1..255 and starting at 1, the same range DeviceEditor accepts from configuration.
     */
    final gui.ValueField    slaveIdField;

    private final JPanel            panel;
    private final JButton                  addButton;
    private final JButton           resetButton;
    /**
     * Status bar the text and integer fields report into; its error state is what hasError
     * returns.
     */
    final gui.StatusBar             form;
    /**
     * Listeners registered through addChangeListener and notified by fireChanged with this panel
     * as source.
     */
    final event.ChangeFirer  listeners;

    public DeviceAddPanel
        (app.AppContext context,
         DeviceList deviceList,
         DeviceTypeList deviceTypes,
         InterfaceList interfaces) {
        JPanel                  commandPanel;
        JLabel                  centreLabel;

        // Construction is meant for the event thread; the check runs before any state is set.
        event.EventThread.check();
        this.context = context;
        this.deviceList = deviceList;
        this.deviceTypes = deviceTypes;
        this.interfaces = interfaces;
        listeners = new event.ChangeFirer();
        // Created before the fields because each text and integer field takes it as its reporting
        // target.
        form = new gui.StatusBar("deviceadd", context.getHelpViewer());
        form.addListener(new DeviceFormListener(this));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        centreLabel = gui.TextWidths.createHeading
            ("Add Device");
        panel.add(centreLabel, BorderLayout.NORTH);
        panel.add(form, BorderLayout.SOUTH);

        commandPanel = new JPanel();
        panel.add(commandPanel, BorderLayout.CENTER);
        commandPanel.setLayout(new BorderLayout());

        gui.ButtonPanel        buttonPanel;
        buttonPanel = new gui.ButtonPanel();
        commandPanel.add(buttonPanel, BorderLayout.SOUTH);

        gui.GridPanel    attributePanel;
        attributePanel = new gui.GridPanel();
        commandPanel.add(attributePanel, BorderLayout.CENTER);

        // Name
        nameField = new gui.TextEntryField
            (form, "Name");
        nameField.setToolTip("Name of device");
        nameField.setMnemonic(KeyEvent.VK_N);
        nameField.setColumns(35);
        nameField.setVerifier
            (new NameVerifier("Name", form));
        attributePanel.addField(nameField);

        // Description
        descriptionField = new gui.TextAreaField
            (form, "Description");
        descriptionField.setToolTip
            ("Description of device");
        descriptionField.setMnemonic(KeyEvent.VK_D);
        descriptionField.setRows(5);
        descriptionField.setColumns(40);
        attributePanel.addField(descriptionField);

        // Device type
        deviceTypeField = new gui.ChoiceField
            ("Device Type", deviceTypes, false);
        deviceTypeField.setToolTip("Name of device type");
        deviceTypeField.setMnemonic(KeyEvent.VK_T);
        deviceTypeField.setColumns(20);
        attributePanel.addField(deviceTypeField);

        // Interface
        interfaceField = new gui.ChoiceField
            ("Interface", interfaces, false);
        interfaceField.setToolTip("Name of interface");
        interfaceField.setMnemonic(KeyEvent.VK_I);
        interfaceField.setColumns(20);
        attributePanel.addField(interfaceField);

        // Slave ID
        slaveIdField = new gui.IntegerField
            (form, "Slave ID", 1, 255, 1);
        slaveIdField.setToolTip("Modbus slave identifier");
        slaveIdField.setMnemonic(KeyEvent.VK_S);
        slaveIdField.setColumns(10);
        attributePanel.addField(slaveIdField);

        // Buttons
        addButton = buttonPanel.addButton
            ("Add", "Add device", new AddDeviceListener(this));
        resetButton = buttonPanel.addButton
            ("Reset", null, new ResetDeviceListener(this));
        resetButton.setMnemonic(KeyEvent.VK_R);
        // A third button carries the shared device_add action from the context, next to Add and
        // Reset.
        buttonPanel.addButton(getAction());

        // Register for editability changes
        context.addListener(new DeviceSessionCallback(this));

        // Register for list model changes
        DeviceListListener listListener;
        // One listener instance watches both device types and interfaces, since either list's size
        // affects enabling.
        listListener = new DeviceListListener(this);
        deviceTypes.addListDataListener(listListener);
        interfaces.addListDataListener(listListener);
        // Device list changes are routed to the status bar's clearAction under the key ra1.
        deviceList.addListDataListener
            (new event.ListDataForwarder(form.clearAction("ra1")));

        // Set initial values
        resetFields();
    }

    /**
     * Enables the Add button and every field only when the context is editable and both lists are
     * non-empty; for example, with zero interfaces everything is disabled even while editable. The
     * Reset button is never touched here.
     */
    final void updateEnabled() {
        boolean enabled;

        enabled = context.isEditable();
        enabled = enabled && deviceTypes.getSize() != 0;
        enabled = enabled && interfaces.getSize() != 0;
        gui.TextWidths.setButtonEnabled(addButton, enabled);
        nameField.setEnabled(enabled);
        descriptionField.setEnabled(enabled);
        deviceTypeField.setEnabled(enabled);
        interfaceField.setEnabled(enabled);
        slaveIdField.setEnabled(enabled);
    }

    // Implement EditableForm

    @Override
    public final String getId() {
        return "device.add";
    }

    @Override
    public final String getTitle() {
        return "Add Device";
    }

    @Override
    public final Action getAction() {
        return context.getAction("device_add");
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    @Override
    public final JButton getDefaultButton() {
        return addButton;
    }

    @Override
    public final String getToolTip() {
        return null;
    }

    /**
     * Empty because the form holds no edit of an existing object.
     */
    @Override
    public final void cancelEdit() {
    }

    @Override
    public final void refresh() {
        updateEnabled();
    }

    /**
     * Always false, so this form never reports unsaved changes even with text typed in.
     */
    @Override
    public final boolean hasChanges() {
        return false;
    }

    /**
     * Reflects only the status bar's error state, not a fresh validation of the fields.
     */
    @Override
    public final boolean hasError() {
        return form.hasError();
    }

    /**
     * Restores defaults: the first entry of each list, empty texts and slave ID 1. The status bar
     * is cleared last, after all values are set, so no message from the previous entry remains.
     */
    final void resetFields() {
        deviceTypeField.setValue(deviceTypes.getElementAt(0));
        interfaceField.setValue(interfaces.getElementAt(0));
        nameField.setText("");
        descriptionField.setText("");
        slaveIdField.setValue(Integer.valueOf(1));
        // Recomputes enabled state so it matches the current editability and list sizes.
        updateEnabled();
        form.clear();
    }

    @Override
    public final void addChangeListener(event.ChangeListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Notifies change listeners with this panel as source; nothing in this class calls it, so
     * callers are the listeners given this panel.
     */
    final void fireChanged() {
        listeners.fire(this, false);
    }

    /**
     * Validates name, description and slave ID, stopping at the first invalid one; the two choice
     * fields are not checked.
     */
    final boolean checkFields() {
        return nameField.isValueValid()
            && descriptionField.isValueValid()
            && slaveIdField.isValueValid();
    }
}
