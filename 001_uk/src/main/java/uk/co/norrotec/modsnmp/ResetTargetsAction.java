/*
 * Leaves the targets untouched: clears the owning TrapTargetsPanel's status bar, drops its busy
 * flag and refreshes its buttons.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetTargetsAction
extends AbstractAction
{
    private TrapTargetsPanel owner;

    ResetTargetsAction(TrapTargetsPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed
        (ActionEvent ev) {
        owner.statusBar.clear();
        owner.busy = false;
        owner.updateButtons();
    }
}
