package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Callback that stops the given service controller when invoked.
 */
final class PollerStopTask implements Callback {
    private ServiceController controller;

    PollerStopTask(ServiceController controller) {
        this.controller = controller;
    }

    public final void call() {
        controller.stop();
    }
}
