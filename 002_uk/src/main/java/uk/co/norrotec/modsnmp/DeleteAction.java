/*
 * Deletes the selected constant OIDs: it empties the search bar, removes the selected entries
 * through the panel, clears the busy flag and works out the delete buttons' state again.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import gui.ComponentUtil;

final class DeleteAction extends AbstractAction {

    private ConstantOidsPanel owner;

    DeleteAction(ConstantOidsPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.searchBar.clear();
        owner.deleteSelected();
        owner.busy = false;
        // The selection is read again after deleting, so Delete stays enabled only if rows are
        // still selected and neither the panel nor the session is busy.
        ConstantEntry[] selectedEntries = owner.getSelectedEntries();
        ComponentUtil.setEnabled(owner.deleteButton,
                selectedEntries.length != 0 && !owner.busy
                && !owner.session.isBusy());
        ComponentUtil.setEnabled(owner.deleteAllButton,
                owner.entries.getSize() != 0 && !owner.busy
                && !owner.session.isBusy());
        owner.updateButtons();
    }

}
