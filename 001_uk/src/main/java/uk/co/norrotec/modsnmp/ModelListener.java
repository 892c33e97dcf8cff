package uk.co.norrotec.modsnmp;

import app.Callback;

final class ModelListener implements Callback {
    private ModbusServerPanel owner;

    ModelListener(ModbusServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone() {
        // Device types are refreshed before values.
        owner.refreshDeviceTypes();
        owner.refreshValues();
    }
}
