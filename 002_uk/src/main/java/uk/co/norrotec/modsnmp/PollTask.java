package uk.co.norrotec.modsnmp;

final class PollTask implements Runnable {

    private ServerController task;

    PollTask(ServerController task) {
        this.task = task;
    }

    /**
     * Running this starts the wrapped controller.
     */
    public final void run() {
        task.start();
    }

}
