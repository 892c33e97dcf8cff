package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Button action that passes every event to the owner's saveDeviceType.
 */
final class RefreshAction2 extends AbstractAction {

    private ModSnmpApplication owner;

    RefreshAction2(ModSnmpApplication owner, String tip) {
        super(tip);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        owner.saveDeviceType();
    }

}
