package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Passes changes of the add device form's messages on to its listeners.
 */
final class DeviceFormListener implements ChangeListener {
    private DeviceAddPanel owner;

    DeviceFormListener(DeviceAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.fireChanged();
    }
}
