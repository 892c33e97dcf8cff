/*
 * Re-evaluates which of ModbusServerPanel's fields are enabled on each change event; unlike
 * ModelListener, it does not refresh the buttons.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class StateChangeListener implements ChangeListener {
    private ModbusServerPanel owner;

    StateChangeListener(ModbusServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        owner.updateFieldsEnabled();
    }
}
