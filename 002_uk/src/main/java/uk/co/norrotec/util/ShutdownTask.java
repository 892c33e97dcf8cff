package uk.co.norrotec.util;

import java.util.concurrent.TimeUnit;

/**
 * Shuts down an executor immediately and waits up to 10 seconds for it to terminate.
 * 
 */
final class ShutdownTask implements Runnable {
    
    private TaskExecutor executor;

    ShutdownTask(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final void run() {
        // Any Throwable is swallowed, so run() never throws; whether termination finished within
        // the 10-second wait is not checked.
        try {
            executor.shutdownNow();
            executor.awaitTermination(10L, TimeUnit.SECONDS);
        } catch (Throwable e) {
            // ignore any exceptions
        }
    }
}
