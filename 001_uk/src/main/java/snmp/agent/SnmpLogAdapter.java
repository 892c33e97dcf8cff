package snmp.agent;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogLevel;

import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.Exceptions;

/**
 * {@code SnmpLogAdapter} writes the log messages of one SNMP4J logger to a
 * {@code Reporter}. Debug messages are written only when enabled.
 */
final class SnmpLogAdapter implements LogAdapter {
    //
    // Fields
    //

    /** The logger name, put in front of each message */
    private final String name;

    /** Used to print messages */
    private final Reporter reporter;

    /** Whether to print debugging messages */
    private final boolean debugEnabled;

    //
    // Construction
    //

    /**
     * Creates a new {@code SnmpLogAdapter} object.
     *
     * @param name the logger name
     * @param reporter the {@code Reporter} which will write the log messages
     * @param debugEnabled whether debugging messages are to be produced
     */
    SnmpLogAdapter (
        final String name,
        final Reporter reporter,
        final boolean debugEnabled) {
        this.name = name;
        this.reporter = reporter;
        this.debugEnabled = debugEnabled;
    }

    //
    // Operations
    //

    /**
     * Formats a message with the logger name and an optional exception.
     */
    private String text (final Object message, final Throwable exc) {
        String result = name + ": " + message;
        if (exc != null) {
            result += ": " + Exceptions.getMessage (exc);
        }
        return result;
    }

    public boolean isDebugEnabled () {
        return debugEnabled;
    }

    public boolean isInfoEnabled () {
        return true;
    }

    public boolean isWarnEnabled () {
        return true;
    }

    public void debug (final Serializable message) {
        // The message is passed as an argument, so a '%' in it is not taken as a format.
        if (debugEnabled) {
            reporter.debug ("%s", text (message, null));
        }
    }

    public void info (final CharSequence message) {
        reporter.info (null, "%s", text (message, null));
    }

    public void warn (final Serializable message) {
        reporter.warn (null, "%s", text (message, null));
    }

    public void error (final Serializable message) {
        reporter.error (null, "%s", text (message, null));
    }

    public void error (final CharSequence message, final Throwable throwable) {
        reporter.error (null, "%s", text (message, throwable));
    }

    public void fatal (final Object message) {
        reporter.fatal ("%s", text (message, null));
    }

    public void fatal (final CharSequence message, final Throwable throwable) {
        reporter.fatal (throwable, "%s", text (message, null));
    }

    /**
     * The level is fixed by the debug flag given at construction.
     */
    public void setLogLevel (final LogLevel level) {
    }

    public LogLevel getLogLevel () {
        return debugEnabled ? LogLevel.DEBUG : LogLevel.INFO;
    }

    public LogLevel getEffectiveLogLevel () {
        return getLogLevel ();
    }

    public String getName () {
        return name;
    }

    public Iterator getLogHandler () {
        return Collections.emptyIterator ();
    }
}
