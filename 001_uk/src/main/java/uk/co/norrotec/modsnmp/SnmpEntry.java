package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

import config.ConfigWriter;
import config.Persistable;
import snmp.agent.OctetStringUtil;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.HelpableException;

/** Configuration entry giving info about a single SNMP variable */

public final class SnmpEntry implements Persistable, Comparable {

    /**
     * Also the sort key and hash key, so it should not change while the entry sits in an
     * EntryListModel or a hashed collection.
     */
    private OID oid;
    private String description;
    private SnmpType type;
    private Variable value;

    /** Primary constructor
     * @param oid SNMP Object ID for this entry */

    public SnmpEntry(OID oid) {
        // A new entry starts with an empty description, type OctetString and an empty octet string
        // value.
        this.oid = oid;
        description = "";
        type = SnmpType.OctetString;
        value = OctetStringUtil.toOctetString("");
    }

    public final OID getOid() {
        return oid;
    }

    public final void setOid(OID oid) {
        this.oid = oid;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final SnmpType getType() {
        return type;
    }

    /**
     * The value is left as it is; write() later formats the value with whatever type is current.
     */
    public final void setType(SnmpType type) {
        this.type = type;
    }

    public final Variable getValue() {
        return value;
    }

    public final void setValue(Variable value) {
        this.value = value;
    }

    /** Set the value from a string in the form of this entry's current type
     * @param vs String containing value as appropriate to the current type
     * @exception HelpableException thrown if vs is not valid */

    public final void setValueFromString(String vs) throws HelpableException {
        // The type is parsed first, so a HelpableException leaves the old value in place.
        value = type.parse(vs);
    }

    /**
     * Two entries are equal only if OID, description, type and value all match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (obj.getClass() != getClass()) {
            return false;
        } else {
            SnmpEntry other = (SnmpEntry) obj;
            // If either description or value is null, this throws NullPointerException.
            if (!other.oid.equals(oid) || !other.description.equals(description)
                    || other.type != type || !other.value.equals(value)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Hashing only the OID still agrees with equals, because equal entries always share an OID.
     */
    @Override
    public final int hashCode() {
        return oid.hashCode();
    }

    @Override
    public final String toString() {
        return oid.toString();
    }

    /** Write this entry out as an XML configuration file element
     * @param writer used to write the config file */

    @Override
    public final void save(ConfigWriter writer) {
        // The four elements are written in this order: oid, description, type, value.
        writer.put("oid", oid.toString());
        writer.put("description", description);
        writer.put("type", type.toString());
        writer.put("value", type.format(value));
    }

    /**
     * Only the OID is compared, so two entries with the same OID but different values compare as 0
     * yet are not equal. Any object that is not an SnmpEntry throws ClassCastException.
     */
    @Override
    public final int compareTo(Object o) {
        SnmpEntry e = (SnmpEntry) o;
        return oid.compareTo(e.oid);
    }

}
