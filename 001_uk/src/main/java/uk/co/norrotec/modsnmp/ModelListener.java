package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class ModelListener implements Callback {
    private ModbusServerPanel owner;

    ModelListener(ModbusServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        // The fields are enabled before the buttons are refreshed.
        owner.updateFieldsEnabled();
        owner.updateButtons();
    }
}
