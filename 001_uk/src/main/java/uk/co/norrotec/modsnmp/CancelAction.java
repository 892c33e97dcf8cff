/*
 * Swing action that clears the trap panel's status bar, leaves editing mode and refreshes the
 * buttons, without touching any trap definition.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
    private TrapDefinitionsPanel owner;

    CancelAction(TrapDefinitionsPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.statusBar.clear();
        owner.editing = false;
        owner.updateButtons();
    }
}
