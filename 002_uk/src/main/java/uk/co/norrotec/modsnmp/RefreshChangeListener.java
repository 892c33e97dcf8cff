/*
 * Calls the owning ActionPanel's update method on every change event, without using the event's
 * contents.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class RefreshChangeListener implements ChangeListener {

    private ActionPanel owner;

    RefreshChangeListener(ActionPanel owner) {
        this.owner = owner;
    }

    public final void onChange(ChangeEvent e) {
        owner.update();
    }

}
