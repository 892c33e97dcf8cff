/*
 * Change listener that passes every change event on to TrapDefinitionsPanel.notifyListeners,
 * without using anything from the event itself.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ApplyListener3 implements ChangeListener {
    private TrapDefinitionsPanel owner;

    ApplyListener3(TrapDefinitionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        owner.notifyListeners();
    }
}
