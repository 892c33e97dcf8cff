/*
 * Passes each change on by calling the owning ToolPanel's fireChanged, without using the event
 * object.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class UpdateChangeListener implements ChangeListener {

    private ToolPanel owner;

    UpdateChangeListener(ToolPanel owner) {
        this.owner = owner;
    }

    public final void onChange(ChangeEvent evt) {
        owner.fireChanged();
    }

}
