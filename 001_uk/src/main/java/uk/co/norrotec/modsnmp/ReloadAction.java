package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Button action that loads settings from a file; the event itself is not read.
 */
final class ReloadAction extends AbstractAction {

    private ModSnmpApplication owner;

    ReloadAction(ModSnmpApplication owner, String tip) {
        super(tip);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        owner.loadSettings();
    }

}
