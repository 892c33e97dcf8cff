package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ModelChangeListener implements ChangeListener {
    private ModbusServerPanel owner;

    ModelChangeListener(ModbusServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        // Clears the variable list before refreshing the values.
        owner.variableList.clear();
        owner.refreshValues();
    }
}
