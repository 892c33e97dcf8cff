/*
 * Serves read-only values for the SNMP system group from an OID-keyed map filled at construction.
 * covers routes any OID under the system prefix here, get answers exact keys after refreshing
 * sysUpTime from the USM engine time, and nextOid walks the map keys in OID order for
 * GETNEXT-style traversal. checkSet and setChecked both reject every write with notWritable.
 */
package snmp.agent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

import app.Product;
import uk.co.norrotec.util.RequestContext;

/**
 * Defines the MIB objects for the SNMP "system" tree
 */
public final class SystemMib implements MibModel {
    // private fields
    private final USM usm;
    /**
     * Keys are OIDs in a TreeMap, so iteration runs in ascending OID order; nextOid relies on
     * this, and get lookups match by compareTo.
     */
    private final Map values;
    private final OID systemPrefix;

    /**
     * Creates a new SystemMib object
     * 
     * @param product
     *            the application/product definition
     * @param usm
     *            the user-based security model providing the engine time
     */
    public SystemMib(Product product, USM usm) {
        this.usm = usm;
        values = new TreeMap();
        systemPrefix = SnmpConstants.system;

        values.put(SnmpConstants.sysDescr,
                        OctetStringUtil.toOctetString(product.getName()
                                        + " V" + product.getVersion()));
        try {
            // If the host name cannot be resolved, sysName still gets an entry, holding an empty
            // octet string, so get and nextOid see the same set of keys either way.
            values
                            .put(SnmpConstants.sysName,
                                            OctetStringUtil.toOctetString(InetAddress
                                                            .getLocalHost()
                                                            .getHostName()));
        } catch(UnknownHostException e) {
            values.put(SnmpConstants.sysName,
                            OctetStringUtil.toOctetString(""));
        }

        values.put(SnmpConstants.sysObjectID, ObjectIds.systemObjectId);
        values.put(SnmpConstants.sysContact,
                        OctetStringUtil.toOctetString(""));
        values.put(SnmpConstants.sysLocation,
                        OctetStringUtil.toOctetString(""));
        values.put(SnmpConstants.sysServices, new Integer32(72));
        // Engine time is in seconds, while TimeTicks count hundredths of a second, so 42 seconds
        // becomes 4200 ticks.
        values.put(SnmpConstants.sysUpTime, new TimeTicks(usm
                        .getEngineTime() * 100L));

    }

    /**
     * Replaces the value of the sysObjectID system variable
     * 
     * @param objectId
     *            an object ID for the systemObjectID system variable
     */
    public final void setObjectId(OID objectId) {
        // Overwrites the sysObjectID entry that the constructor took from
        // ObjectIds.systemObjectId.
        values.put(SnmpConstants.sysObjectID, objectId);
    }

    /** @see snmp.agent.MibModel#modelName() */
    @Override
    public final String modelName() {
        return "System";
    }

    /**
     * @see snmp.agent.MibModel#covers(org.snmp4j.smi.OID,
     *      java.lang.String)
     */
    @Override
    public final boolean covers(OID testOid, String userName) {
        // The user name is ignored, and OIDs under the prefix that have no map entry are still
        // covered; get answers those with noSuchObject.
        return testOid.startsWith(systemPrefix);
    }

    /**
     * @see snmp.agent.MibModel#get(org.snmp4j.smi.OID,
     *      java.lang.String, long, uk.co.norrotec.util.RequestContext)
     */
    @Override
    public final Variable get(OID oid, String userName, long now,
                    RequestContext context) {
        // Uptime is recomputed before each lookup so it reflects the current engine time; nextOid
        // does not refresh it, but the key is present from construction.
        values.put(SnmpConstants.sysUpTime, new TimeTicks(usm
                        .getEngineTime() * 100L));

        Variable var = (Variable)values.get(oid);

        if(var == null) {
            // the OID is in the system branch but not held by this model
            return Null.noSuchObject;
        }

        return var;
    }

    /**
     * @see snmp.agent.MibModel#checkSet(org.snmp4j.smi.OID,
     *      java.lang.String, org.snmp4j.smi.Variable)
     */
    @Override
    public final void checkSet(OID oid, String userName, Variable value)
                    throws ErrorStatusException {
        throw new ErrorStatusException(
                        PDU.notWritable);
    }

    /**
     * @see snmp.agent.MibModel#setChecked(org.snmp4j.smi.OID,
     *      java.lang.String, org.snmp4j.smi.Variable, long,
     *      uk.co.norrotec.util.RequestContext)
     */
    @Override
    public final boolean setChecked(OID oid, String userName, Variable value,
                    long now, RequestContext context)
                    throws ErrorStatusException {
        throw new ErrorStatusException(
                        PDU.notWritable);
    }

    /**
     * @see snmp.agent.MibModel#nextOid(org.snmp4j.smi.OID,
     *      java.lang.String)
     */
    @Override
    public final OID nextOid(OID prevOid, String userName) {
        Set keys = values.keySet();

        for(Object element : keys) {
            OID testOid = (OID)element;

            // Keys ascend, so the first key strictly greater than prevOid is its nearest
            // successor. An OID before the system branch yields the first key, and one past the
            // last key yields null, which lets findNextModel pick another model.
            if(testOid.compareTo(prevOid) > 0) { return testOid; }
        }

        return null;
    }
}
