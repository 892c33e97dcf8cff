/*
 * On each change event, re-syncs the trap table's selection with the panel first, so that
 * updateButtons then sees the synced selection.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ChangeHandler implements ChangeListener {
    private TrapDefinitionsPanel owner;

    ChangeHandler(TrapDefinitionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        owner.syncTableSelection();
        owner.updateButtons();
    }
}
