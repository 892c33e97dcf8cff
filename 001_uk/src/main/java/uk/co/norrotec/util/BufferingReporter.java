package uk.co.norrotec.util;

import java.util.ArrayList;

/**
 * Reporter that saves all messages, so they can be replayed to another
 * reporter.
 * 
 */
public class BufferingReporter implements Reporter {
    /** Saved messages */
    private ArrayList entries = new ArrayList();

    /**
     * Write all messages to another reporter. Doesn't clear the buffer.
     * 
     * @param reporter
     *            reporter to write messages to
     */
    public final void replayTo(Reporter reporter) {
        // Entries are replayed in recorded order. The buffer is kept, so replaying twice sends
        // everything twice.
        for (Object obj : entries) {
            LogEntry entry = (LogEntry)obj;
            switch (entry.level) {
                case FATAL:
                    // A saved throwable selects the exception overload of fatal.
                    if (entry.throwable == null) {
                        reporter.fatal(entry.format, entry.args);
                    }
                    else {
                        reporter.fatal(entry.throwable, entry.format, entry.args);
                    }
                    break;
                case ERROR:
                    reporter.error(entry.tag, entry.format, entry.args);
                    break;
                case WARN:
                    reporter.warn(entry.tag, entry.format, entry.args);
                    break;
                case INFO:
                    reporter.info(entry.tag, entry.format, entry.args);
                    break;
                case TRACE:
                    reporter.trace(entry.tag, entry.format, entry.args);
                    break;
                case DEBUG:
                    // Only replayed when assertions are enabled
                    assert reporter.debug(entry.format, entry.args) || true;
                    break;
                // NONE is never recorded, since no method here adds it.
                default:
                    break;
            }
        }
    }

    /**
     * Add a log message to the list
     * 
     * @param level
     *            severity of log message
     * @param reportId
     *            message identifier
     * @param throwable
     *            exception to report
     * @param format
     *            message template
     * @param args
     *            message arguments
     */
    private void addEntry(LogLevel level, String reportId, Throwable throwable,
            String format, Object[] args) {
        entries.add(new LogEntry(level, reportId, throwable, format, args));
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#fatal(java.lang.String, java.lang.Object[])
     */
    @Override
    public final boolean fatal(String msg, Object... args) {
        // Returns true although the error is only buffered, not yet shown.
        addEntry(LogLevel.FATAL, null, null, msg, args);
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
        addEntry(LogLevel.FATAL, null, e, msg, args);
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
        addEntry(LogLevel.ERROR, id, null, msg, args);
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#warn(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public final void warn(String id, String msg, Object... args) {
        addEntry(LogLevel.WARN, id, null, msg, args);
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#info(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public final void info(String id, String msg, Object... args) {
        addEntry(LogLevel.INFO, id, null, msg, args);
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#trace(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public final void trace(String id, String msg, Object... args) {
        addEntry(LogLevel.TRACE, id, null, msg, args);
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#debug(java.lang.String, java.lang.Object[])
     */
    @Override
    public final boolean debug(String msg, Object... args) {
        // Saved whenever called; replay passes it on only when assertions are enabled.
        addEntry(LogLevel.DEBUG, null, null, msg, args);
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#clear()
     */
    @Override
    public final void clear() {
        // Discards saved messages without forwarding them.
        entries.clear();
    }
}
