/*
 * When trap targets exist, puts the owning TrapTargetsPanel into the busy state and asks a yes/no
 * question in its status bar, wired to the two actions the caller supplied; with an empty list it
 * does nothing.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteAllTargetsAction
implements ActionListener
{
    private TrapTargetsPanel owner;
    private TrapTargetList trapTargets;
    private Action yesAction;
    private Action noAction;

    DeleteAllTargetsAction
        (TrapTargetsPanel owner,
         TrapTargetList trapTargets,
         Action yesAction,
         Action noAction) {
        this.owner = owner;
        this.trapTargets = trapTargets;
        this.yesAction = yesAction;
        this.noAction = noAction;
    }

    @Override
    public final void actionPerformed
        (ActionEvent ev) {
        if (trapTargets.getSize() != 0) {
            owner.busy = true;
            owner.statusBar.clear();
            owner.statusBar.showQuestion
                ("Delete ALL trap targets?",
                 yesAction, noAction);
            // updateButtons runs after busy is set so the buttons reflect the pending question.
            owner.updateButtons();
        }
    }
}
