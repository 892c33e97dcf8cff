package uk.co.norrotec.modsnmp;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Watches the device type and interface lists of the add device form: any change recomputes the
 * form's enabled state.
 */
final class DeviceListListener implements ListDataListener {
    private DeviceAddPanel owner;

    DeviceListListener(DeviceAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void intervalAdded(ListDataEvent e) {
        owner.updateEnabled();
    }

    @Override
    public final void intervalRemoved(ListDataEvent e) {
        owner.updateEnabled();
    }

    @Override
    public final void contentsChanged(ListDataEvent e) {
        owner.updateEnabled();
    }
}
