/*
 * Starts the confirmation for deleting the device types selected in the editor. With a selection
 * present it sets the confirming flag, shows a question with the supplied delete and cancel
 * actions, and refreshes. With no selection nothing changes.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteSelectedListener implements ActionListener {
    private Action deleteAction;

    private Action cancelAction;

    private DeviceTypeEditor owner;

    DeleteSelectedListener(DeviceTypeEditor owner, Action deleteAction, Action cancelAction) {
        this.owner = owner;
        this.deleteAction = deleteAction;
        this.cancelAction = cancelAction;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        VariableRegistry selection = (VariableRegistry) owner.selection.getSelection();
        if (selection != null) {
            owner.confirming = true;
            // Cleared first so the question replaces any earlier message.
            owner.statusBar.clear();
            owner.statusBar.showQuestion("Delete selected device types?",
                    deleteAction, cancelAction);
            owner.refresh();
        }
    }
}
