/*
 * Toggle action for the browser-use setting. It mirrors whichever button fired and keeps no state
 * of its own.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Copies the source button's selected state into owner.useBrowser.
 */
final class StateToggleAction extends AbstractAction {

    private ModSnmpApplication owner;

    StateToggleAction(ModSnmpApplication owner, String tip) {
        super(tip);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // Throws ClassCastException if the event source is not an AbstractButton.
        AbstractButton button = (AbstractButton) arg0.getSource();
        owner.useBrowser.setSelection(Boolean.valueOf(button.isSelected()));
    }

}
