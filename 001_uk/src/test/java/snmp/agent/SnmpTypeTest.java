/*
 * Checks SnmpType conversions between text and snmp4j values. parse must reject text outside a
 * syntax's form or range with a HelpableException whose message names the type and quotes the
 * text. format must give back text that parses to the same value. supportsTraps is checked for two
 * integer and two non-integer syntaxes.
 */
package snmp.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UnsignedInteger32;

import uk.co.norrotec.util.HelpableException;

public class SnmpTypeTest {
    /**
     * The exact message is checked: "Invalid ", the type's name, " value: " and the text in single
     * quotes.
     */
    static void assertRejected(SnmpType type, String text) {
        try {
            type.parse(text);
            fail(type + " accepted '" + text + "'");
        } catch(HelpableException e) {
            assertEquals("Invalid " + type.getName() + " value: '" + text + "'", e.getMessage());
        }
    }

    /**
     * This holds only for text that is already in the form format produces.
     */
    static void assertRoundTrip(SnmpType type, String text) throws HelpableException {
        assertEquals(text, type.format(type.parse(text)));
    }

    @Test
    public void parseChecksSyntaxAndRange() throws HelpableException {
        // 4294967295 = 2^32 - 1 is the largest Unsigned32, and the line below rejects one more.
        // Gauge32 rejects -1 as below zero, and 2147483648 = 2^31 is one past the Integer32
        // maximum.
        assertEquals(new UnsignedInteger32(4294967295L), SnmpType.Unsigned32.parse("4294967295"));
        assertRejected(SnmpType.Unsigned32, "4294967296");
        assertRejected(SnmpType.Gauge32, "-1");
        assertRejected(SnmpType.Integer32, "2147483648");
        // 2^64 - 1 is kept as the bits of a signed long, so it equals Counter64(-1).
        assertEquals(new Counter64(-1L), SnmpType.Counter64.parse("18446744073709551615"));
        assertRejected(SnmpType.Counter64, "18446744073709551616");
        assertEquals(new IpAddress("10.0.0.255"), SnmpType.IPAddress.parse("10.0.0.255"));
        // An octet of 256 is out of range, and a host name is rejected rather than resolved.
        assertRejected(SnmpType.IPAddress, "10.0.0.256");
        assertRejected(SnmpType.IPAddress, "localhost");
        assertRejected(SnmpType.OID, "1.3.x");
        // A comma as decimal separator is rejected for Float, and non-hex text is rejected for
        // BITS.
        assertRejected(SnmpType.Float, "1,5");
        assertRejected(SnmpType.BITS, "zz");
    }

    @Test
    public void formatGivesTextThatParses() throws HelpableException {
        assertRoundTrip(SnmpType.Counter64, "18446744073709551615");
        assertRoundTrip(SnmpType.TimeTicks, "360000");
        assertRoundTrip(SnmpType.OID, "1.3.6.1.4.1");
        // BITS text is hex octets joined by colons.
        assertRoundTrip(SnmpType.BITS, "80:01");
        assertRoundTrip(SnmpType.Float32, "-1.5");
        assertRoundTrip(SnmpType.Float64, "0.1");
        assertRoundTrip(SnmpType.OctetString, "two\nlines");
        // 1.5 as an IEEE 754 single in big-endian order is 3f c0 00 00, held in an OctetString.
        assertEquals(new OctetString(new byte[] {0x3f, (byte)0xc0, 0, 0}), SnmpType.Float32.parse("1.5"));
        // a value of another syntax keeps its own form
        assertEquals("abc", SnmpType.Integer32.format(new OctetString("abc")));
    }

    @Test
    public void onlyIntegerSyntaxesSupportTraps() {
        // Counter64 and TimeTicks support traps; Float and OctetString do not.
        assertTrue(SnmpType.Counter64.supportsTraps());
        assertTrue(SnmpType.TimeTicks.supportsTraps());
        assertFalse(SnmpType.Float.supportsTraps());
        assertFalse(SnmpType.OctetString.supportsTraps());
    }
}
