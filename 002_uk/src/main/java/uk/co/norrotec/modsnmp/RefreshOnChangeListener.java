/*
 * Relays every change event to the constant OID panel's updateButtons, which notifies that panel's
 * own change listeners.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class RefreshOnChangeListener implements ChangeListener {

    private ConstantOidsPanel owner;

    RefreshOnChangeListener(ConstantOidsPanel owner) {
        this.owner = owner;
    }

    public final void onChange(ChangeEvent e) {
        owner.updateButtons();
    }

}
