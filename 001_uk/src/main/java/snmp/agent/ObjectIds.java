package snmp.agent;

import org.snmp4j.smi.OID;

/**
 * {@code ObjectIds} holds object identifiers shared by the MIB models.
 */
public final class ObjectIds {
    /** The sysObjectID value used until one is set: zeroDotZero, meaning no identifier. */
    public static final OID systemObjectId = new OID (new int[] {0, 0});

    private ObjectIds () {
    }
}
