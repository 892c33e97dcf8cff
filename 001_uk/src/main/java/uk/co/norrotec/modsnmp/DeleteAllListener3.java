/*
 * Action listener that asks the user, through the trap panel's status bar, whether to delete every
 * trap definition, with the two given actions offered as the answers.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteAllListener3 implements ActionListener {
    private TrapDefinitionListModel rows;
    private Action deleteAction;
    private Action cancelAction;
    private TrapDefinitionsPanel owner;

    DeleteAllListener3(TrapDefinitionsPanel owner, TrapDefinitionListModel rows, Action deleteAction, Action cancelAction) {
        this.owner = owner;
        this.rows = rows;
        this.deleteAction = deleteAction;
        this.cancelAction = cancelAction;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // An empty list leaves the panel untouched: no question is shown and editing stays as it
        // was.
        if (rows.getSize() != 0) {
            // Editing is set before updateButtons runs, so the buttons reflect the open question
            // until one of the two actions ends it.
            owner.editing = true;
            owner.statusBar.clear();
            owner.statusBar.showQuestion("Delete ALL trap definitions?", deleteAction, cancelAction);
            owner.updateButtons();
        }
    }
}
