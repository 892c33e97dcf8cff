package uk.co.norrotec.util;

/**
 * Interface to display and log messages for a user. Provides functionality
 * similar to a logging package such as <b>log4j</b>, but includes functions to
 * report unrecoverable conditions.
 * 
 */
public interface Reporter {
    /**
     * Log and display a fatal error, requiring program shutdown.
     * 
     * @param msg
     *            message template
     * @param args
     *            message arguments
     * @return true if the error was logged and displayed
     */
    boolean fatal(String msg, Object... args);

    /**
     * Log and display an exception, requiring program shutdown.
     * 
     * @param e
     *            exception that caused the fatal error
     * @param msg
     *            message template
     * @param args
     *            message arguments
     * @return true if the error was logged and displayed
     */
    boolean fatal(Throwable e, String msg, Object... args);

    /**
     * Log and display an error message
     * 
     * @param id
     *            message identifier
     * @param msg
     *            message template
     * @param args
     *            message arguments
     */
    void error(String id, String msg, Object... args);

    /**
     * Log and display a warning message
     * 
     * @param id
     *            message identifier
     * @param msg
     *            message template
     * @param args
     *            message arguments
     */
    void warn(String id, String msg, Object... args);

    /**
     * Log and display an informational message
     * 
     * @param id
     *            message identifier
     * @param msg
     *            message template
     * @param args
     *            message arguments
     */
    void info(String id, String msg, Object... args);

    /**
     * Log (but don't display) a detailed message
     * 
     * @param id
     *            message identifier
     * @param msg
     *            message template
     * @param args
     *            message arguments
     */
    void trace(String id, String msg, Object... args);

    /**
     * Log (but don't display) a low-level programmers debugging message
     * 
     * @param msg
     *            message template
     * @param args
     *            message arguments
     * @return true if the message was logged
     */
    boolean debug(String msg, Object... args);

    /**
     * Clear the reported messages
     */
    void clear();
}
