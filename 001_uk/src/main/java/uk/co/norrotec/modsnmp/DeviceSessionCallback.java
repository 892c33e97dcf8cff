package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Recomputes the add device form's enabled state when editability changes.
 */
final class DeviceSessionCallback implements Callback {
    private DeviceAddPanel owner;

    DeviceSessionCallback(DeviceAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        owner.updateEnabled();
    }
}
