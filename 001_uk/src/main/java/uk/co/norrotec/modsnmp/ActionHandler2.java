/*
 * Action listener for ModbusServerPanel that applies the panel's values only when fieldsValid
 * accepts them, and otherwise ignores the event.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionHandler2 implements ActionListener {
    private ModbusServerPanel owner;

    ActionHandler2(ModbusServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.fieldsValid()) owner.apply();
    }
}
