package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Button action that saves the selected device type to an XML file.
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
