package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delete and Delete All on the Modbus interfaces page. The button's action asks first; the
 * confirmed action deletes and leaves the confirm state.
 */
final class InterfaceDeleteAction extends AbstractAction {
    private InterfaceListPanel owner;
    private boolean all;
    private boolean confirmed;

    InterfaceDeleteAction(InterfaceListPanel owner, String label, boolean all, boolean confirmed) {
        super(label);
        this.owner = owner;
        this.all = all;
        this.confirmed = confirmed;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.statusBar.clear();
        if (confirmed) {
            owner.deleteInterfaces(all);
            owner.confirming = false;
        } else {
            owner.confirming = true;
            owner.statusBar.showQuestion(all ? "Delete ALL interfaces?" : "Delete selected interfaces?",
                    new InterfaceDeleteAction(owner, all ? "Delete All" : "Delete", all, true),
                    new ResetEditAction(owner, "Cancel"));
        }
        owner.refresh();
    }
}
