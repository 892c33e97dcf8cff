package snmp.agent;

import java.io.UnsupportedEncodingException;

import org.snmp4j.smi.OctetString;

/**
 * Defines utilities for converting Java strings to SNMP octet strings
 */
public final class OctetStringUtil {
    private OctetStringUtil() { }

    /**
     * Converts an OctetString to a Java string
     * <p>
     * The UTF-8 encoding is assumed. In addition, the sequence RETURN LINE FEED is converted
     * to LINE FEED alone.
     * 
     * @param os
     *            the octet string to convert
     * @return the decoded string
     */
    public static String toJavaString(OctetString os) {
        try {
            String s = new String(os.getValue(), "UTF-8");
            // Reverses the line endings of toOctetString: the bytes "a\r\nb" decode to "a\nb".
            return s.replace("\r\n", "\n");
        } catch(UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this cannot occur.
            throw new AssertionError("Unreachable");
        }
    }

    /**
     * Converts a Java string into a UTF-8 encoded octet string
     * <p>
     * Each occurrence of RETURN in the string is removed, and each occurrence of LINE FEED
     * is converted to RETURN LINE FEED. An empty string is converted to an octet string with
     * a zero length value.
     * 
     * @param text
     *            the text to convert
     * @return an octet string object
     */
    public static OctetString toOctetString(String text) {
        try {
            // Order matters: removing RETURN first keeps an existing RETURN LINE FEED from
            // becoming RETURN RETURN LINE FEED. Both "a\r\nb" and "a\nb" encode as "a\r\nb". A
            // null text throws NullPointerException.
            text = text.replace("\r", ""); // get rid of solitary RETURNs
            text = text.replace("\n", "\r\n"); // convert LINE FEEDs to RETURN
                                                // LINE FEED
            return new OctetString(text.getBytes("UTF-8"));
        } catch(UnsupportedEncodingException e) {
            throw new AssertionError("Unreachable");
        }
    }
}
