package uk.co.norrotec.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that names each thread with a prefix and its id
 */
final class NamedThreadFactory implements ThreadFactory {
    /** Standard thread factory to create the thread */
    private final ThreadFactory threadFactory;

    /** Prefix for thread name */
    private final String namePrefix;

    /** Reporter to log the name of the new thread */
    private final Reporter reporter;

    /**
     * Construct a thread factory that assigns a name and logs the thread id
     * 
     * @param namePrefix
     *            Thread name prefix
     * @param reporter
     *            Logger to report the new thread
     */
    NamedThreadFactory(String namePrefix, Reporter reporter) {
        this.namePrefix = namePrefix;
        this.reporter = reporter;
        // The default factory supplies the thread group, non-daemon status and normal priority.
        threadFactory = Executors.defaultThreadFactory();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
     */
    @Override
    public Thread newThread(Runnable r) {
        Thread thread = threadFactory.newThread(r);
        // The id is known only once the thread exists, so the default name is replaced afterwards,
        // e.g. "pool-17".
        String threadName = namePrefix + "-" + thread.getId();
        thread.setName(threadName);
        // Only logged when assertions are enabled
        assert reporter.debug("Created thread " + threadName) || true;
        return thread;
    }
}
