package uk.co.norrotec.util;

/**
 * Reports an uncaught exception as a fatal error and exits the program. Used
 * to capture uncaught exceptions thrown by created threads, which would
 * otherwise terminate without reporting the error.
 * 
 */
public final class FatalExceptionHandler
        implements Thread.UncaughtExceptionHandler {
    /** Reporter to report error messages */
    private Reporter reporter;

    /**
     * Constructor
     * 
     * @param reporter
     *            reporter to display error messages
     */
    public FatalExceptionHandler(Reporter reporter) {
        // Rejecting null here surfaces the mistake at construction rather than while handling a
        // crash.
        if (reporter == null) {
            throw new NullPointerException("reporter must not be null");
        }
        this.reporter = reporter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread.UncaughtExceptionHandler
     * #uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Reported before exiting. System.exit runs registered shutdown hooks.
        reporter.fatal(e, "Uncaught exception in thread '%s'", thread.getName());
        System.exit(1);
    }
}
