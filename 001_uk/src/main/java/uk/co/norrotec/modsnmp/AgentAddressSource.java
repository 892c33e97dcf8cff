/*
 * Serves the constant OID entries to the SNMP agent as a read-only object model. The userName
 * argument is never used, so every user sees the same OIDs and values.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.PDU;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

import snmp.agent.ErrorStatusException;
import snmp.agent.MibModel;
import uk.co.norrotec.util.RequestContext;

/**
 * SNMP object model serving the constant OIDs: each entry answers its own OID with its value,
 * for every user. The entries are read-only over SNMP.
 */
final class AgentAddressSource implements MibModel {
    /**
     * getEntry answers covers and get, and entriesByOid orders the walk; the add and delete-all
     * handlers call rebuildIndex after changing this list.
     */
    private final EntryListModel entries;

    AgentAddressSource(EntryListModel entries) {
        this.entries = entries;
    }

    @Override
    public final String modelName() {
        return "Constants";
    }

    @Override
    public final boolean covers(OID testOid, String userName) {
        return entries.getEntry(testOid) != null;
    }

    @Override
    public final Variable get(OID oid, String userName, long now,
                    RequestContext context) {
        SnmpEntry entry = entries.getEntry(oid);

        // An OID not in the list answers noSuchObject, not an error status.
        if (entry == null) {
            return Null.noSuchObject;
        }
        return entry.getValue();
    }

    @Override
    public final void checkSet(OID oid, String userName, Variable value)
                    throws ErrorStatusException {
        // Every set is refused with notWritable at the check step, whatever the user or value.
        throw new ErrorStatusException(PDU.notWritable);
    }

    @Override
    public final boolean setChecked(OID oid, String userName, Variable value,
                    long now, RequestContext context)
                    throws ErrorStatusException {
        // Refused with the same status as checkSet, so no set can change a constant.
        throw new ErrorStatusException(PDU.notWritable);
    }

    @Override
    public final OID nextOid(OID prevOid, String userName) {
        // higherKey gives the smallest stored OID strictly greater than prevOid, or null after the
        // last one; with 1.3.6.1.2 and 1.3.6.1.5 stored, prevOid 1.3.6.1.3 yields 1.3.6.1.5.
        return (OID) entries.entriesByOid.higherKey(prevOid);
    }
}
