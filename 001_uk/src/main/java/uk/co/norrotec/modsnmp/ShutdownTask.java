package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Callback whose call() passes straight to the owner's finishShutdown.
 */
final class ShutdownTask implements Callback {

    private ModSnmpApplication owner;

    ShutdownTask(ModSnmpApplication owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void call() {
        owner.finishShutdown();
    }

}
