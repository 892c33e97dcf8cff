package snmp.agent;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

import uk.co.norrotec.util.RequestContext;

/**
 * Interface implemented by all classes that provide a part of the MIB to a
 * RequestResponder
 * <p>
 * Each MIB model manages a subsection of the SNMP MIB and provides get and set methods
 * for MIB elements that fall within that subsection.
 */
public interface MibModel {
    /**
     * Returns the name of the MIB model
     * <p>
     * This is intended for debugging purposes, to allow the name of a MIB model to be
     * reported in debug or error messages.
     * 
     * @return the model name
     */
    public String modelName();

    /**
     * Checks to see if a particular OID would be covered/implemented by this MIB model
     * 
     * @param testOid
     *            the OID being checked
     * @param userName
     *            the name of the user that made the request
     * @return true if the OID is in the branch managed by this model, false if it is not
     */
    public boolean covers(OID testOid, String userName);

    /**
     * Returns the value of a variable for an SNMP "get" request
     * 
     * @param oid
     *            the OID for the requested value
     * @param userName
     *            the name of the user that made the request
     * @param now
     *            the time of the request
     * @param context
     *            the request context
     * @return the value of the variable
     * @throws ErrorStatusException
     *             if the value cannot be read
     */
    public Variable get(OID oid, String userName, long now, RequestContext context)
                    throws ErrorStatusException;

    /**
     * Tests to see if a variable can be set by an SNMP "set" request
     * 
     * @param oid
     *            the OID of the variable being updated
     * @param userName
     *            the name of the user that made the request
     * @param value
     *            the new value for the variable
     * @throws ErrorStatusException
     *             if the variable cannot be set
     */
    public void checkSet(OID oid, String userName, Variable value)
                    throws ErrorStatusException;

    /**
     * Updates the value of a variable for an SNMP "set" request, once checkSet has accepted it
     * 
     * @param oid
     *            the OID of the variable being updated
     * @param userName
     *            the name of the user that made the request
     * @param value
     *            the new value for the variable
     * @param now
     *            the time of the request
     * @param context
     *            the request context
     * @return true if the value was set, false if the request must wait for the write
     * @throws ErrorStatusException
     *             if the variable cannot be set
     */
    public boolean setChecked(OID oid, String userName, Variable value,
                    long now, RequestContext context)
                    throws ErrorStatusException;

    /**
     * Determines the OID value that follows a specified OID value
     * 
     * @param oid
     *            the preceding OID
     * @param userName
     *            the name of the user that made the request
     * @return the next oid, or null if there is none
     */
    public OID nextOid(OID oid, String userName);
}
