/*
 * Forwards the button's action to the device add panel, which puts its fields back to their
 * starting values.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset button of the add device form.
 */
final class ResetDeviceListener implements ActionListener {
    private DeviceAddPanel owner;

    ResetDeviceListener(DeviceAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.resetFields();
    }
}
