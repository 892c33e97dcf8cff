/*
 * Action that empties the owner application's history each time it fires; the event itself is not
 * read.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearAction extends AbstractAction {

    private ModSnmpApplication owner;

    ClearAction(ModSnmpApplication owner, String tip) {
        super(tip);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.history.clear();
    }

}
