/*
 * Swing action that clears the status bar, deletes the trap panel's selected definition, then ends
 * editing mode before refreshing the buttons.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveAction extends AbstractAction {
    private TrapDefinitionsPanel owner;

    RemoveAction(TrapDefinitionsPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.statusBar.clear();
        owner.deleteSelected();
        owner.editing = false;
        owner.updateButtons();
    }
}
