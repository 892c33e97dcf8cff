/*
 * Cancels a pending delete in the constant OID panel: it empties the search bar, clears the busy
 * flag and works out again which delete buttons may be enabled.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import gui.ComponentUtil;

final class CancelAction extends AbstractAction {

    private ConstantOidsPanel owner;

    CancelAction(ConstantOidsPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.searchBar.clear();
        owner.busy = false;
        ConstantEntry[] selectedEntries = owner.getSelectedEntries();
        // Delete needs at least one selected row and Delete All a non-empty list; both stay
        // disabled while the panel or the session is busy.
        ComponentUtil.setEnabled(owner.deleteButton,
                selectedEntries.length != 0 && !owner.busy
                && !owner.session.isBusy());
        ComponentUtil.setEnabled(owner.deleteAllButton,
                owner.entries.getSize() != 0 && !owner.busy
                && !owner.session.isBusy());
        owner.updateButtons();
    }

}
