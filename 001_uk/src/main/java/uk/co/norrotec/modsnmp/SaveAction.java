/*
 * Swing action that clears the trap panel's status bar, deletes every definition through
 * deleteAll, ends editing mode and refreshes the buttons.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveAction extends AbstractAction {
    private TrapDefinitionsPanel owner;

    SaveAction(TrapDefinitionsPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.statusBar.clear();
        owner.deleteAll();
        owner.editing = false;
        owner.updateButtons();
    }
}
