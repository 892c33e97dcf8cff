package snmp.agent;

import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.smi.OID;

/**
 * {@code AuthProtocol} represents a type of SNMPv3 authentication.
 */
public enum AuthProtocol {
    //
    // Constants
    //

    /** No authentication. */
    None ("None", null),

    /** Authentication using the MD5 algorithm. */
    MD5 ("MD5", AuthMD5.ID),

    /** Authentication using the SHA1 algorithm. */
    SHA ("SHA-1", AuthSHA.ID),

    /** Authentication using the SHA224 algorithm. */
    SHA224 ("SHA-224", AuthHMAC128SHA224.ID),

    /** Authentication using the SHA256 algorithm. */
    SHA256 ("SHA-256", AuthHMAC192SHA256.ID),

    /** Authentication using the SHA384 algorithm. */
    SHA384 ("SHA-384", AuthHMAC256SHA384.ID),

    /** Authentication using the SHA512 algorithm. */
    SHA512 ("SHA-512", AuthHMAC384SHA512.ID);

    //
    // Fields
    //

    /** The text name. */
    private final String label;

    /** The OID describing it. */
    private final OID oid;

    //
    // Construction
    //

    /**
     * Creates a new {@code AuthProtocol} object.
     *
     * @param label a text label for the {@code AuthProtocol}.
     * @param oid the OID for the {@code AuthProtocol}.
     */
    private AuthProtocol (final String label, final OID oid) {
        this.label = label;
        this.oid = oid;
    }

    //
    // Operations
    //

    /**
     * The text name of the {@code AuthProtocol}.
     *
     * @return a text name
     */
    @Override
    public final String toString () {
        // This returns the label, for example "SHA-1", not the constant name, so valueOf cannot
        // parse what toString produces.
        return label;
    }

    /**
     * The OID of the {@code AuthProtocol}.
     *
     * @return an OID
     */
    public final OID getOid () {
        // The OID is null for None.
        return oid;
    }

    /**
     * Returns the {@code AuthProtocol} matching an {@code OID}
     *
     * @param oid the OID of the {@code AuthProtocol}
     *
     * @return the {@code AuthProtocol}, or {@code None} if there is no match.
     */
    public static AuthProtocol fromOid (final OID oid) {
        // The constant's OID is the receiver, so a null argument yields None. An unknown OID also
        // yields None, so the two cannot be told apart.
        if (MD5.oid.equals (oid)) {
            return MD5;
        }
        if (SHA.oid.equals (oid)) {
            return SHA;
        }
        if (SHA224.oid.equals (oid)) {
            return SHA224;
        }
        if (SHA256.oid.equals (oid)) {
            return SHA256;
        }
        if (SHA384.oid.equals (oid)) {
            return SHA384;
        }
        if (SHA512.oid.equals (oid)) {
            return SHA512;
        }

        return None;
    }
}
