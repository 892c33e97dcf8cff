package uk.co.norrotec.util;

import org.apache.log4j.Logger;

/**
 * Logs messages to a log4j logger
 * 
 */
public final class Log4jReporter implements Reporter {
    /** Logger to log messages to */
    private final Logger logger;

    /**
     * Construct and initialise the logger
     * 
     * @param logger
     *            logger to log messages to
     */
    public Log4jReporter(Logger logger) {
        this.logger = logger;
    }

    /**
     * Format a message for logging. If the message spans multiple lines, replace
     * nonleading newlines with ": " so that each message appears on a single line
     * of the log file.
     * 
     * @param fmt
     *              Message template
     * @param args
     *              Message arguments
     * @return  Formatted message
     */
    private static String formatMessage(String fmt, Object[] args) {
        // msg is always a format template, so a literal '%' must be written as "%%".
        String str = String.format(fmt, args);
        // split drops trailing empty strings, so "a\nb\n" becomes "a: b".
        String[] lines = str.split("\n");
        String result = "";
        for (int i = 0; i < lines.length; i += 1) {
            if (i != 0) {
                result += ": ";
            }
            result += lines[i];
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#fatal(java.lang.String, java.lang.Object[])
     */
    @Override
    public boolean fatal(String msg, Object... args) {
        // Level words are padded to five characters so message text lines up in the log.
        logger.fatal("FATAL " + formatMessage(msg, args));
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#fatal(java.lang.Throwable, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public boolean fatal(Throwable e, String msg, Object... args) {
        logger.fatal("FATAL " + formatMessage(msg, args), e);
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#error(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public void error(String id, String msg, Object... args) {
        // The message identifier is not written to the log.
        logger.error("ERROR " + formatMessage(msg, args));
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#warn(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public void warn(String id, String msg, Object... args) {
        logger.warn("WARN  " + formatMessage(msg, args));
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#info(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public void info(String id, String msg, Object... args) {
        logger.info("INFO  " + formatMessage(msg, args));
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#trace(java.lang.String, java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public void trace(String id, String msg, Object... args) {
        // Reporter trace maps to log4j debug and Reporter debug maps to log4j trace, the finer
        // level.
        logger.debug("TRACE " + formatMessage(msg, args));
    }

    /**
     * Log a low-level programmers debugging message
     * 
     * @param msg
     *            message template
     * @param args
     *            message arguments
     * @return true if the message was logged
     */
    @Override
    public boolean debug(String msg, Object... args) {
        logger.trace("DEBUG " + formatMessage(msg, args));
        // Returns true whether or not the logger has trace enabled, so it can sit inside an
        // assert.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Reporter#clear()
     */
    @Override
    public void clear() {
        // Nothing to clear in a log
    }
}
