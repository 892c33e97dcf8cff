/*
 * Copies the device chosen in the shared selection holder into the edit fields and writes them
 * back only in apply. Each field edit goes to a shared ResetAndReloadHandler, and
 * updateButtonState compares the fields with the device through hasChanges to enable Apply and
 * Reset. Selection changes arrive through SaveHandler on the holder, and context changes arrive
 * through ReloadAction3. Every button update is passed to this form's own change listeners through
 * fireChanged.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.ButtonPanel;
import gui.ChoiceField;
import gui.EditableForm;
import gui.GridPanel;
import gui.IntegerField;
import gui.StatusBar;
import gui.TextAreaField;
import gui.TextEntryField;
import gui.TextWidths;
import gui.ValueField;
import uk.co.norrotec.util.SelectionHolder;

/**
 * Form for editing the selected device: name, description, device type, interface and slave ID.
 * The device changes only when Apply is pressed.
 */
public final class DeviceEditPanel implements EditableForm {
    private final AppContext context;
    final DeviceList deviceList;
    private final SelectionHolder selection;
    /**
     * This is the device whose values are shown, or null when nothing is selected.
     * onSelectionChanged compares it by identity with the holder's selection.
     */
    ModbusDevice currentDevice;

    /**
     * Validation errors from the name, description and slave ID fields appear here, and hasError
     * reports them.
     */
    final StatusBar form;
    /**
     * The selector is built over the same selection holder that selection refers to.
     */
    private final ValueField deviceSelector;
    final TextEntryField nameField;
    final TextAreaField descriptionField;
    final ValueField deviceTypeField;
    final ValueField interfaceField;
    final ValueField slaveIdField;
    private final JButton applyButton;
    private final JButton resetButton;
    private final JPanel panel;
    /**
     * These listeners are fired with this and false whenever the button state is recomputed.
     */
    private final ChangeFirer listeners;

    public DeviceEditPanel(AppContext context, DeviceList deviceList,
                           DeviceTypeList deviceTypes, InterfaceList interfaces) {
        // The panel must be built on the Swing event thread, because it creates Swing components.
        EventThread.check();
        this.context = context;
        this.deviceList = deviceList;
        listeners = new ChangeFirer();
        selection = deviceList.getDeviceListEvents();
        currentDevice = null;

        form = new StatusBar("deviceedit", context.getHelpViewer());
        form.addListener(new CloseHandler(this));

        panel = new JPanel(new BorderLayout());
        panel.add(TextWidths.createHeading("Edit Device"), BorderLayout.NORTH);
        panel.add(form, BorderLayout.SOUTH);
        JPanel body = new JPanel(new BorderLayout());
        panel.add(body, BorderLayout.CENTER);
        ButtonPanel buttonPanel = new ButtonPanel();
        body.add(buttonPanel, BorderLayout.SOUTH);
        GridPanel fields = new GridPanel();
        body.add(fields, BorderLayout.CENTER);

        deviceSelector = new ChoiceField("Select Device", deviceList.getDeviceListEvents());
        deviceSelector.setToolTip("Select Device");
        // Index 7 is the "D" of "Select Device" (S is 0, the space is 6), so the mnemonic
        // underlines the start of the second word.
        deviceSelector.setMnemonicIndex(KeyEvent.VK_D, 7);
        deviceSelector.setColumns(20);
        fields.addField(deviceSelector);
        fields.addGap(10);

        nameField = new TextEntryField(form, "Name");
        nameField.setToolTip("Name of device");
        nameField.setMnemonic(KeyEvent.VK_N);
        nameField.setColumns(35);
        nameField.setVerifier(new NameVerifier("Name", form));
        fields.addField(nameField);

        descriptionField = new TextAreaField(form, "Description");
        descriptionField.setToolTip("Description of device");
        descriptionField.setMnemonic(KeyEvent.VK_D);
        descriptionField.setRows(5);
        descriptionField.setColumns(40);
        fields.addField(descriptionField);

        deviceTypeField = new ChoiceField("Device Type", deviceTypes, false);
        deviceTypeField.setToolTip("Name of device type");
        deviceTypeField.setMnemonic(KeyEvent.VK_T);
        deviceTypeField.setColumns(20);
        fields.addField(deviceTypeField);

        interfaceField = new ChoiceField("Interface", interfaces, false);
        interfaceField.setToolTip("Name of interface");
        interfaceField.setMnemonic(KeyEvent.VK_I);
        interfaceField.setColumns(20);
        fields.addField(interfaceField);

        // The slave ID is entered as an integer bounded by the values 1 and 255 given here. Its
        // isValueValid result takes part in fieldsValid.
        slaveIdField = new IntegerField(form, "Slave ID", 1, 255, 1);
        slaveIdField.setToolTip("Modbus slave identifier");
        slaveIdField.setMnemonic(KeyEvent.VK_S);
        slaveIdField.setColumns(10);
        fields.addField(slaveIdField);

        applyButton = buttonPanel.addButton("Apply", "Apply changes to device",
                new ApplyDeviceListener(this));
        resetButton = buttonPanel.addButton("Reset", null, new RefreshActionListener3(this));
        resetButton.setMnemonic(KeyEvent.VK_R);
        // The context's "device_edit" action is added as a third button. getAction can run here
        // because context is already set.
        buttonPanel.addButton(getAction());

        // Any edit is handled the same way.
        ResetAndReloadHandler edits = new ResetAndReloadHandler(this);
        nameField.addListener(edits);
        descriptionField.addListener(edits);
        deviceTypeField.addListener(edits);
        interfaceField.addListener(edits);
        slaveIdField.addListener(edits);
        // Both listeners are registered before the initial load below, so later selection and
        // context changes reach the panel.
        selection.addChangeListener(new SaveHandler(this));
        context.addListener(new ReloadAction3(this));

        // onSelectionChanged reloads only when the selection differs from the initial null
        // currentDevice. reloadDevice therefore runs anyway, so the fields and enabled states are
        // set even with no selection. With a device selected, the fields are loaded twice.
        onSelectionChanged();
        reloadDevice();
    }

    /**
     * Loads the newly selected device; reselecting the shown device keeps unsaved edits.
     */
    final void onSelectionChanged() {
        // The holder is expected to hold a ModbusDevice or null; any other object fails this cast.
        ModbusDevice device = (ModbusDevice) selection.getSelection();
        if (device != currentDevice) {
            currentDevice = device;
            reloadDevice();
        }
    }

    final void reloadDevice() {
        loadDeviceFields();
        updateEnabled();
    }

    final void loadDeviceFields() {
        form.clear();
        // With no device, only the name and description are blanked. The choice and slave ID
        // fields keep their last values, but updateEnabled disables them.
        if (currentDevice == null) {
            nameField.setText("");
            descriptionField.setText("");
        } else {
            nameField.setText(currentDevice.getName());
            descriptionField.setText(currentDevice.getDescription());
            deviceTypeField.setValue(currentDevice.getDeviceType());
            interfaceField.setValue(currentDevice.getModbusInterface());
            // The slave ID is boxed so that it matches the Integer that slaveIdField holds and
            // returns.
            slaveIdField.setValue(Integer.valueOf(currentDevice.getSlaveId()));
        }
    }

    final void updateEnabled() {
        // The selector does not depend on editability, so a read-only context can still browse
        // devices whenever the list is non-empty.
        deviceSelector.setEnabled(deviceList.getSize() != 0);
        // Fields are editable only when a device is shown and the context allows editing.
        boolean enabled = currentDevice != null && context.isEditable();
        nameField.setEnabled(enabled);
        descriptionField.setEnabled(enabled);
        deviceTypeField.setEnabled(enabled);
        interfaceField.setEnabled(enabled);
        slaveIdField.setEnabled(enabled);
    }

    final void updateButtonState(boolean modified) {
        // Apply and Reset need unsaved changes, a device and an editable context. For example,
        // modified true in a read-only context leaves both disabled.
        boolean enabled = modified && currentDevice != null && context.isEditable();
        TextWidths.setButtonEnabled(applyButton, enabled);
        TextWidths.setButtonEnabled(resetButton, enabled);
        fireChanged();
    }

    final boolean fieldsValid() {
        // The choice fields are not checked here; only the text and integer fields are validated.
        // Evaluation stops at the first invalid field.
        return nameField.isValueValid()
            && descriptionField.isValueValid()
            && slaveIdField.isValueValid();
    }

    /**
     * Writes the fields to the device. The caller has checked them.
     */
    final void apply() {
        currentDevice.setName(nameField.getText());
        currentDevice.setDescription(descriptionField.getText());
        // The casts rely on the choice fields holding the device type and interface objects that
        // were loaded into them.
        currentDevice.setDeviceType((VariableRegistry) deviceTypeField.getValue());
        currentDevice.setModbusInterface((ModbusConnection) interfaceField.getValue());
        currentDevice.setSlaveId(((Integer) slaveIdField.getValue()).intValue());
        // Firing the device list's change lets views of the list pick up the new name or settings.
        deviceList.fireDevicesChanged();
        // Once the fields match the device again, hasChanges is normally false, so Apply and Reset
        // become disabled.
        updateButtonState(hasChanges());
    }

    final void fireChanged() {
        listeners.fire(this, false);
    }

    @Override
    public final boolean hasChanges() {
        if (currentDevice == null)
            return false;
        // Every field is compared, even after one is found changed. The result is true if any
        // field differs from the device.
        boolean changed = false;
        if (nameField.isChanged(currentDevice.getName())) changed = true;
        if (descriptionField.isChanged(currentDevice.getDescription())) changed = true;
        if (deviceTypeField.isChanged(currentDevice.getDeviceType())) changed = true;
        if (interfaceField.isChanged(currentDevice.getModbusInterface())) changed = true;
        // The slave ID is boxed so that it compares against the Integer value of the field.
        if (slaveIdField.isChanged(Integer.valueOf(currentDevice.getSlaveId()))) changed = true;
        return changed;
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    @Override
    public final String getId() {
        return "device.edit";
    }

    @Override
    public final String getTitle() {
        return "Edit Device";
    }

    @Override
    public final JButton getDefaultButton() {
        return applyButton;
    }

    @Override
    public final Action getAction() {
        return context.getAction("device_edit");
    }

    @Override
    public final void refresh() {
        // The selection is taken first, so updateEnabled and hasChanges work against the current
        // device.
        onSelectionChanged();
        updateEnabled();
        updateButtonState(hasChanges());
    }

    @Override
    public final boolean hasError() {
        return form.hasError();
    }

    @Override
    public final void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }
}
