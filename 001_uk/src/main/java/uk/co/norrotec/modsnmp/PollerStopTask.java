package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Callback that stops the given poller when invoked.
 */
final class PollerStopTask implements Callback {
    private ServiceController poller;

    PollerStopTask(ServiceController poller) {
        this.poller = poller;
    }

    public final void call() {
        poller.stop();
    }
}
