package uk.co.norrotec.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Reporter that supports multiple listeners. If no reporter reports a fatal
 * error, the {@code CompositeReporter} reports it on the console.
 * 
 */
public class CompositeReporter implements Reporter {
    /** List of reporters */
    private final List reporters = new LinkedList();

    /**
     * Construct a new composite reporter
     * 
     * @param reporters
     *            list of reporters
     */
    public CompositeReporter(Reporter... reporters) {
        // Reporters are called in the order given here, followed by any added later.
        Collections.addAll(this.reporters, reporters);
    }

    /**
     * Add a new reporter
     * 
     * @param reporter
     *            reporter to add
     */
    public final void addReporter(Reporter reporter) {
        if (reporter == null) {
            throw new NullPointerException("reporter must not be null");
        }
        reporters.add(reporter);
    }

    /**
     * Remove a reporter
     * 
     * @param reporter
     *            reporter to remove
     */
    public final void removeReporter(Reporter reporter) {
        // Removes the first equal reporter. Removing one that is absent does nothing.
        reporters.remove(reporter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#fatal(java.lang.String, java.lang.Object[])
     */
    @Override
    public final boolean fatal(String msg, Object... args) {
        boolean done = false;
        // Every reporter is called, even after one has already handled the error.
        for (Reporter reporter : (List<Reporter>)reporters) {
            if (reporter.fatal(msg, args) == true) {
                done = true;
            }
        }
        // Falls back to the console only if no reporter returned true, so an empty list always
        // prints.
        if (!done) {
            ConsoleLogger.print("FATAL", msg, args);
        }
        // Always true, because the error has been shown one way or the other.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#fatal(java.lang.Throwable, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public final boolean fatal(Throwable e, String msg, Object... args) {
        boolean done = false;
        for (Reporter reporter : (List<Reporter>)reporters) {
            if (reporter.fatal(e, msg, args) == true) {
                done = true;
            }
        }
        if (!done) {
            ConsoleLogger.print("FATAL", msg, args);
            e.printStackTrace(System.err);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#error(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public final void error(String id, String msg, Object... args) {
        // There is no console fallback here, so with no reporters the message is dropped.
        for (Reporter reporter : (List<Reporter>)reporters) {
            reporter.error(id, msg, args);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#warn(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public final void warn(String id, String msg, Object... args) {
        for (Reporter reporter : (List<Reporter>)reporters) {
            reporter.warn(id, msg, args);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#info(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public final void info(String id, String msg, Object... args) {
        for (Reporter reporter : (List<Reporter>)reporters) {
            reporter.info(id, msg, args);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#trace(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public final void trace(String id, String msg, Object... args) {
        for (Reporter reporter : (List<Reporter>)reporters) {
            reporter.trace(id, msg, args);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#debug(java.lang.String, java.lang.Object[])
     */
    @Override
    public final boolean debug(String msg, Object... args) {
        // The || true keeps the assertion from failing whatever a reporter returns.
        for (Reporter reporter : (List<Reporter>)reporters) {
            // Only logged when assertions are enabled
            assert reporter.debug(msg, args) || true;
        }
        // Returns true so callers can wrap this call in an assert.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#clear()
     */
    @Override
    public final void clear() {
        for (Reporter reporter : (List<Reporter>)reporters) {
            reporter.clear();
        }
    }
}
