/*
 * Reloads ModbusServerPanel's fields through loadFields whenever a change event arrives, ignoring
 * what the event contains.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class RefreshListener5 implements ChangeListener {
    private ModbusServerPanel owner;

    RefreshListener5(ModbusServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        owner.loadFields();
    }
}
