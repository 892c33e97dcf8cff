package snmp.agent;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;

import uk.co.norrotec.util.Reporter;

/**
 * {@code SnmpLogFactory } supplies SNMP4J logging to a {@code Reporter}.
 */
public class SnmpLogFactory extends LogFactory {
    //
    // Fields
    //

    /** Used to print messages */
    private final Reporter reporter;

    /** Whether to print debugging messages */
    private final boolean debugEnabled;

    /** {@code false} when assertions are enabled, which turns on diagnostics */
    private static boolean quiet = !SnmpLogFactory.class.desiredAssertionStatus ();

    //
    // Construction
    //

    /**
     * Constructs a {@code SnmpLogFactory} which writes log messages to a
     * {@code Reporter}
     *
     * @param reporter the {@code Reporter} which will write the log messages
     * @param debugEnabled whether debugging messages are to be produced
     */
    public SnmpLogFactory (
        final Reporter reporter,
        final boolean debugEnabled) {
        // Checking here makes a null reporter fail at construction, not at the first log message.
        if (reporter == null) {
            throw new NullPointerException ("reporter must not be null");
        }
        this.reporter = reporter;
        this.debugEnabled = debugEnabled;
        // Diagnostic output appears only when assertions are enabled, because quiet is
        // then false.
        if (! quiet) {
            reporter.debug (
                "SnmpLogFactory created, debugEnabled " + debugEnabled);
        }
    }

    //
    // Operations
    //

    /**
     * Removes the prefix from a fully qualified name.
     *
     * @param name the fully qualified name
     *
     * @return the unqualified name
     */
    private static String shortName (final String name) {
        final String shortName;
        // Examples: "org.snmp4j.Snmp" gives "Snmp". A name without a dot is returned unchanged,
        // and a name ending in a dot gives an empty string.
        final int dotPos = name.lastIndexOf ('.');
        if (dotPos < 0) {
            shortName = name;
        }
        else {
            shortName = name.substring (dotPos + 1);
        }

        return shortName;
    }

    /**
     * Creates a new {@code SnmpLogAdapter} to write messages from the given class.
     *
     * @param forClass the class
     *
     * @return a new {@code SnmpLogAdapter} to write messages about the given class
     */
    @Override
    protected LogAdapter createLogger (final Class forClass) {
        final String name = shortName (forClass.getName ());
        if (! quiet) {
            reporter.debug ("createLogger " + name);
        }

        // A new adapter is returned on every call. Whether it writes debug messages is fixed by
        // debugEnabled at construction.
        return new SnmpLogAdapter (name, reporter, debugEnabled);
    }

    /**
     * Creates a new {@code SnmpLogAdapter} to write messages for the given logger name.
     *
     * @param loggerName the logger name
     *
     * @return a new {@code SnmpLogAdapter} to write messages about the given logger
     */
    @Override
    protected LogAdapter createLogger (final String loggerName) {
        final String name = shortName (loggerName);
        if (! quiet) {
            reporter.debug ("createLogger " + name);
        }

        return new SnmpLogAdapter (name, reporter, debugEnabled);
    }
}
