/*
 * Callback that refreshes TrapDefinitionsPanel's buttons on every call and does nothing else.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class UpdateListener3 implements Callback {
    private TrapDefinitionsPanel owner;

    UpdateListener3(TrapDefinitionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        owner.updateButtons();
    }
}
