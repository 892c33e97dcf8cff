package uk.co.norrotec.modsnmp;

final class PollTask implements Runnable {

    private Worker task;

    PollTask(Worker task) {
        this.task = task;
    }

    /**
     * Running this starts the wrapped Worker.
     */
    public final void run() {
        task.start();
    }

}
