/*
 * Toggle action for the SNMP tracing flag. It keeps no state of its own and reads it from
 * whichever button fired.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Copies the source button's selected state into owner.snmpTracing.
 */
final class FlagToggleAction extends AbstractAction {

    private ModSnmpApplication owner;

    FlagToggleAction(ModSnmpApplication owner, String tip) {
        super(tip);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // Throws ClassCastException if the event source is not an AbstractButton.
        AbstractButton button = (AbstractButton) arg0.getSource();
        owner.snmpTracing.setSelection(Boolean.valueOf(button.isSelected()));
    }

}
