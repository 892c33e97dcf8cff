/*
 * With at least one selected entry, marks the owning TrapTargetsPanel busy, shows a yes/no
 * question wired to the supplied actions and refreshes its buttons; with nothing selected it does
 * nothing at all.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteSelectedAction
implements ActionListener
{
    private TrapTargetsPanel owner;
    private Action yesAction;
    private Action noAction;

    DeleteSelectedAction
        (TrapTargetsPanel owner,
         Action yesAction,
         Action noAction) {
        this.owner = owner;
        this.yesAction = yesAction;
        this.noAction = noAction;
    }

    @Override
    public final void actionPerformed
        (ActionEvent ev) {
        if (owner.getSelectedEntries().length != 0) {
            owner.busy = true;
            owner.statusBar.clear();
            owner.statusBar.showQuestion
                ("Delete selected targets?", yesAction, noAction);
            owner.updateButtons();
        }
    }
}
