package snmp.agent;

import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.smi.OID;

/**
 * Defines privacy protocol types
 * <p>
 * This enumeration contains the privacy protocols that we actually want to use as well as
 * their associated OIDs and labels.
 */
public enum PrivacyProtocol {
    // enumeration definitions
    /** no privacy protocol */
    None("None", null),

    /** DES privacy protocol. */
    DES("DES", PrivDES.ID),

    /** triple DES privacy protocol. */
    DES3("3DES", Priv3DES.ID),

    /** AES 128 bit privacy protocol. */
    AES128("AES128", PrivAES128.ID),

    /** AES 192 bit privacy protocol. */
    AES192("AES192", PrivAES192.ID),

    /** AES 256 bit privacy protocol. */
    AES256("AES256", PrivAES256.ID);

    // private fields
    private final String label;
    /**
     * Null only for None.
     */
    private final OID protocolId;

    /**
     * Construct the enumeration value
     * 
     * @param name
     *            the label for this enumeration
     * @param protocolId
     *            the corresponding OID definition
     */
    PrivacyProtocol(String name, OID protocolId) {
        // toString returns the label, so DES3 prints as "3DES" and valueOf cannot parse that text
        // back.
        label = name;
        this.protocolId = protocolId;
    }

    /**
     * Returns the label for this enumeration
     * 
     * @return the label to use when displaying a value
     * @see java.lang.Enum#toString()
     */
    @Override
    public final String toString() {
        return label;
    }

    /**
     * Returns the OID associated with the enumeration value
     * 
     * @return an OID value
     */
    public final OID getProtocolId() {
        return protocolId;
    }

    /**
     * Determines the enumeration type that matches a specified OID
     * 
     * @param id
     *            the OID to translate
     * @return the matching PrivacyProtocol value
     */
    public static PrivacyProtocol fromOid(OID id) {
        // None is not tested because its protocolId is null. A null id or any unlisted OID maps to
        // None.
        if(DES.protocolId.equals(id)) {
            return DES;
        } else if(DES3.protocolId.equals(id)) {
            return DES3;
        } else if(AES128.protocolId.equals(id)) {
            return AES128;
        } else if(AES192.protocolId.equals(id)) {
            return AES192;
        } else if(AES256.protocolId.equals(id)) {
            return AES256;
        }

        return None;
    }
}
