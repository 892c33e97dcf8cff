package uk.co.norrotec.modsnmp;

import model.Callback;

/**
 * Callback that stops the given poller when invoked.
 */
final class PollerStopTask implements Callback {
    private Poller poller;

    PollerStopTask(Poller poller) {
        this.poller = poller;
    }

    public final void invoke() {
        poller.stop();
    }
}
