package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Callback that ends the program once the service has stopped after an exit.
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
