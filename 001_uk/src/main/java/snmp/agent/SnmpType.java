package snmp.agent;

import java.math.BigInteger;

import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;

import uk.co.norrotec.util.Bytes;
import uk.co.norrotec.util.HelpableException;

/**
 * {@code SnmpType} lists the SNMP syntaxes a variable can have, and converts
 * their values to and from text.
 * <p>
 * Float is a number carried as decimal text in an octet string; Float32 and
 * Float64 carry the IEEE bytes of the number, most significant byte first.
 * BITS values are written as hexadecimal bytes separated by colons.
 */
public enum SnmpType {
    //
    // Constants
    //

    Integer32 ("Integer32", "Integer32 (signed 32-bit)"),

    Unsigned32 ("Unsigned32", "Unsigned32 (unsigned 32-bit)"),

    Gauge32 ("Gauge32", "Gauge32 (unsigned 32-bit gauge)"),

    Counter32 ("Counter32", "Counter32 (32-bit counter)"),

    TimeTicks ("TimeTicks", "TimeTicks (hundredths of a second)"),

    Counter64 ("Counter64", "Counter64 (64-bit counter)"),

    OctetString ("OCTET STRING", "OCTET STRING (text)"),

    BITS ("BITS", "BITS (named bits)"),

    Float ("Float", "Float (decimal text)"),

    Float32 ("Float32", "Float32 (4-byte IEEE float)"),

    Float64 ("Float64", "Float64 (8-byte IEEE float)"),

    OID ("OBJECT IDENTIFIER", "OBJECT IDENTIFIER"),

    IPAddress ("IpAddress", "IpAddress");

    //
    // Fields
    //

    /** The SMI name of the syntax. */
    private final String name;

    /** A text describing the syntax. */
    private final String description;

    //
    // Construction
    //

    private SnmpType (final String name, final String description) {
        this.name = name;
        this.description = description;
    }

    //
    // Operations
    //

    /**
     * Gets the SMI name of the syntax, for example "OCTET STRING".
     *
     * @return the name
     */
    public final String getName () {
        return name;
    }

    /**
     * Gets a text describing the syntax.
     *
     * @return the description
     */
    public final String getDescription () {
        return description;
    }

    /**
     * Tells whether a value of this syntax can raise a trap. Traps compare
     * values as numbers, so only the integer syntaxes support them.
     *
     * @return {@code true} for the integer syntaxes
     */
    public final boolean supportsTraps () {
        switch (this) {
        case Integer32:
        case Unsigned32:
        case Gauge32:
        case Counter32:
        case TimeTicks:
        case Counter64:
            return true;
        default:
            return false;
        }
    }

    /**
     * Gets the value a new variable of this syntax starts with: zero, an empty
     * string, 0.0 or the address 0.0.0.0.
     *
     * @return the default value
     */
    public final Variable defaultValue () {
        try {
            switch (this) {
            case OctetString:
                return new org.snmp4j.smi.OctetString ();
            case BITS:
                return parse ("00");
            case OID:
                return parse ("0.0");
            case IPAddress:
                return parse ("0.0.0.0");
            default:
                return parse ("0");
            }
        }
        catch (final HelpableException exc) {
            throw new AssertionError (exc);
        }
    }

    /**
     * Parses the text form of a value of this syntax.
     *
     * @param text the text to parse
     *
     * @return the value
     *
     * @throws HelpableException if the text is not a valid value of this syntax
     */
    public final Variable parse (final String text) throws HelpableException {
        final String s = text.trim ();
        try {
            switch (this) {
            case Integer32:
                return new org.snmp4j.smi.Integer32 (java.lang.Integer.parseInt (s));
            case Unsigned32:
                return new org.snmp4j.smi.UnsignedInteger32 (parseUnsigned (s, 32));
            case Gauge32:
                return new org.snmp4j.smi.Gauge32 (parseUnsigned (s, 32));
            case Counter32:
                return new org.snmp4j.smi.Counter32 (parseUnsigned (s, 32));
            case TimeTicks:
                return new org.snmp4j.smi.TimeTicks (parseUnsigned (s, 32));
            case Counter64:
                return new org.snmp4j.smi.Counter64 (parseUnsigned (s, 64));
            case OctetString:
                // The text is taken as it is, spaces included.
                return OctetStringUtil.toOctetString (text);
            case BITS:
                return org.snmp4j.smi.OctetString.fromHexString (s);
            case Float:
                java.lang.Double.parseDouble (s);
                return OctetStringUtil.toOctetString (s);
            case Float32:
                final byte[] single = new byte[4];
                Bytes.putFloat (java.lang.Float.parseFloat (s), single, 0);
                return new org.snmp4j.smi.OctetString (single);
            case Float64:
                final byte[] dbl = new byte[8];
                Bytes.putDouble (java.lang.Double.parseDouble (s), dbl, 0);
                return new org.snmp4j.smi.OctetString (dbl);
            case OID:
                if (! s.matches ("\\d+(\\.\\d+)+")) {
                    break;
                }
                return new org.snmp4j.smi.OID (s);
            case IPAddress:
                if (! s.matches ("\\d{1,3}(\\.\\d{1,3}){3}")) {
                    break;
                }
                final String[] parts = s.split ("\\.");
                final byte[] address = new byte[4];
                for (int i = 0; i < 4; i++) {
                    final int octet = java.lang.Integer.parseInt (parts[i]);
                    if (octet > 255) {
                        throw new NumberFormatException ();
                    }
                    address[i] = (byte) octet;
                }
                return new org.snmp4j.smi.IpAddress (address);
            default:
                break;
            }
        }
        catch (final RuntimeException exc) {
            // NumberFormatException, or the IllegalArgumentException of a bad hex string
        }
        throw new HelpableException ("Invalid " + name + " value: '" + text + "'");
    }

    /**
     * Parses an unsigned decimal number of at most the given number of bits.
     *
     * @throws NumberFormatException if the text is not such a number
     */
    private static long parseUnsigned (final String s, final int bits) {
        final BigInteger value = new BigInteger (s);
        if (value.signum () < 0 || value.bitLength () > bits) {
            throw new NumberFormatException (s);
        }
        return value.longValue ();
    }

    /**
     * Formats a value of this syntax as text that {@link #parse} accepts. A
     * value of another syntax is written in its own default form.
     *
     * @param value the value
     *
     * @return the text
     */
    public final String format (final Variable value) {
        final int syntax = value.getSyntax ();
        switch (this) {
        case Integer32:
        case Unsigned32:
        case Gauge32:
        case Counter32:
        case TimeTicks:
            if (syntax == SMIConstants.SYNTAX_INTEGER32
                || syntax == SMIConstants.SYNTAX_UNSIGNED_INTEGER32
                || syntax == SMIConstants.SYNTAX_COUNTER32
                || syntax == SMIConstants.SYNTAX_TIMETICKS) {
                return java.lang.Long.toString (value.toLong ());
            }
            break;
        case Counter64:
            if (syntax == SMIConstants.SYNTAX_COUNTER64) {
                return java.lang.Long.toUnsignedString (value.toLong ());
            }
            break;
        case OctetString:
        case Float:
            if (syntax == SMIConstants.SYNTAX_OCTET_STRING) {
                return OctetStringUtil.toJavaString ((org.snmp4j.smi.OctetString) value);
            }
            break;
        case BITS:
            if (syntax == SMIConstants.SYNTAX_OCTET_STRING) {
                return ((org.snmp4j.smi.OctetString) value).toHexString ();
            }
            break;
        case Float32:
            if (syntax == SMIConstants.SYNTAX_OCTET_STRING
                && ((org.snmp4j.smi.OctetString) value).length () == 4) {
                return java.lang.Float.toString (
                    Bytes.getFloat (((org.snmp4j.smi.OctetString) value).getValue (), 0));
            }
            break;
        case Float64:
            if (syntax == SMIConstants.SYNTAX_OCTET_STRING
                && ((org.snmp4j.smi.OctetString) value).length () == 8) {
                return java.lang.Double.toString (
                    Bytes.getDouble (((org.snmp4j.smi.OctetString) value).getValue (), 0));
            }
            break;
        case OID:
            if (syntax == SMIConstants.SYNTAX_OBJECT_IDENTIFIER) {
                return ((org.snmp4j.smi.OID) value).toDottedString ();
            }
            break;
        case IPAddress:
            if (syntax == SMIConstants.SYNTAX_IPADDRESS) {
                return ((org.snmp4j.smi.IpAddress) value).getInetAddress ().getHostAddress ();
            }
            break;
        default:
            break;
        }
        return value.toString ();
    }
}
