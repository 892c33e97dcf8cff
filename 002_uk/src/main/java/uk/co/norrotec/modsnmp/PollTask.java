/*
 * Wraps a ServerController as a Runnable so it can be passed to a thread or an executor.
 */
package uk.co.norrotec.modsnmp;

final class PollTask implements Runnable {

    private ServerController controller;

    PollTask(ServerController controller) {
        this.controller = controller;
    }

    /**
     * Running this starts the wrapped controller.
     */
    public final void run() {
        controller.start();
    }

}
