package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class ModelListener implements Callback {
    private ModbusServerPanel owner;

    ModelListener(ModbusServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        // Device types are refreshed before values.
        owner.updateFieldsEnabled();
        owner.updateButtons();
    }
}
