/*
 * Clears the owning TrapTargetsPanel's status bar, deletes its selected entries, then drops the
 * busy flag and refreshes the buttons so they reflect the finished deletion.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearTargetsAction
extends AbstractAction
{
    private TrapTargetsPanel owner;

    ClearTargetsAction(TrapTargetsPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed
        (ActionEvent ev) {
        owner.statusBar.clear();
        owner.deleteSelected();
        // busy is reset before updateButtons so the button state no longer treats the question as
        // open.
        owner.busy = false;
        owner.updateButtons();
    }
}
