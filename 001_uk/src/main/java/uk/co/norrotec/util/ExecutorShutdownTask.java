package uk.co.norrotec.util;

import java.util.concurrent.TimeUnit;

/**
 * Shuts down a thread pool and waits for its threads to terminate
 * 
 */
final class ExecutorShutdownTask implements Runnable {
    /** Thread pool to shut down */
    private NamedThreadPool executor;

    /** Reporter to report the shutdown */
    private Reporter reporter;

    /** Name of the thread pool */
    private String poolName;

    /**
     * Constructor
     * 
     * @param executor
     *            Thread pool to shut down
     * @param reporter
     *            Reporter to report thread shutdown
     * @param poolName
     *            Name of the thread pool
     */
    ExecutorShutdownTask(NamedThreadPool executor, Reporter reporter,
            String poolName) {
        this.executor = executor;
        this.reporter = reporter;
        this.poolName = poolName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Debug messages are only logged when assertions are enabled
        assert reporter.debug("Thread pool " + poolName + " shutting down") || true;
        // Throwable is caught so nothing from shutdown escapes this task.
        try {
            executor.shutdownNow();
            assert reporter.debug("Thread pool " + poolName + 
                    " waiting for threads to terminate") || true;
            // Waits at most 10 seconds. The result is ignored, so this returns even if threads are
            // still running.
            executor.awaitTermination(10, TimeUnit.SECONDS);
        }
        catch (Throwable ignored /*NOPMD*/) {
            // Failure to shut down is ignored
        }
        assert reporter.debug("Thread pool " + poolName + " shut down") || true;
    }
}
