/*
 * Turns the add-device form into a new device. actionPerformed validates the panel's fields, the
 * name and the description length, then builds a ModbusDevice from the field values and adds it to
 * the panel's device list. Each failure is shown on the panel's form and ends the action with
 * nothing changed. Only a successful add notifies the list's listeners.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import event.EventThread;
import uk.co.norrotec.util.HelpableException;

final class AddDeviceListener implements ActionListener {

    private DeviceAddPanel panel;

    /**
     * Constructs an instance
     * @param panel the <CODE>DeviceAddPanel</CODE> for this listener
     */
    AddDeviceListener(DeviceAddPanel panel) {
        this.panel = panel;
    }

    /**
     * Creates a new device from the panel's fields and adds it to the
     * device list.
     */
    public final void actionPerformed(ActionEvent ev) {
        EventThread.check();
        if (!panel.checkFields())
            return;

        String name = panel.nameField.getText();

        // Only the exact empty string is refused here; a name made of spaces passes on.
        if (name.equals("")) {
            panel.form.showError("Name missing", new Action[0]);
            return;
        }

        try {
            ModbusDevice.checkOctetLength(panel.descriptionField.getText(),
                    "Description");
        } catch (HelpableException e) {
            panel.form.showException(e);
            return;
        }

        ModbusDevice device = new ModbusDevice(name);
        device.setDescription(panel.descriptionField.getText());
        device.setDeviceType(
                (VariableRegistry) panel.deviceTypeField.getValue());
        device.setModbusInterface(
                (ModbusConnection) panel.interfaceField.getValue());
        device.setSlaveId(
                ((Integer) panel.slaveIdField.getValue()).intValue());
        try {
            // Throws when a device with this name already exists, and the list is left unchanged.
            panel.deviceList.addDevice(device);
        } catch (HelpableException e) {
            panel.form.showException(e);
            return;
        }

        // Fired only after the add succeeds, so the list's listeners hear of each new device once.
        panel.deviceList.fireDevicesChanged();
        panel.form.showMessage("Device added");
    }
}
