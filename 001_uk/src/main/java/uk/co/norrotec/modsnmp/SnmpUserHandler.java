/*
 * Collects one SNMP user from XML child elements and registers it with the owning model's user
 * security model. Each child handler stores its value into a field here through a setter object
 * given this handler. When the element ends, finish checks the fields and fills in the owner's
 * engine ID if none was given. It then adds the user and records its write permission against the
 * entry the security model returns.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.OctetString;
import snmp.agent.AuthProtocol;
import snmp.agent.Limits;
import snmp.agent.OctetStringUtil;
import snmp.agent.PrivacyProtocol;
import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.BooleanHandler;
import xml.BytesHandler;
import xml.EnumHandler;
import xml.StringHandler;

final class SnmpUserHandler
extends AttributeHandler {
    /**
     * Field values are the defaults for absent children; an empty name is later reported as
     * missing.
     */
    String name = "";
    /**
     * Stays null unless an engineId child is given, in which case finish uses the owner's engine
     * ID.
     */
    byte[] engineId = null;
    AuthProtocol authProtocol = AuthProtocol.None;
    /**
     * An empty array rather than null, so finish tests its length to detect a missing key.
     */
    byte[] authKey = new byte[0];
    PrivacyProtocol privProtocol = PrivacyProtocol.None;
    byte[] privKey = null;
    boolean mayWrite = false;
    private SnmpUserModel owner;

    SnmpUserHandler(SnmpUserModel owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final AttributeHandler child(String tag) {
        if (tag.equalsIgnoreCase("name")) {
            return new StringHandler(
                new StringFieldHandler(this));
        }
        else if (tag.equalsIgnoreCase("engineId")) {
            return new BytesHandler(
                new EngineIdHandler(this));
        }
        else if (tag.equalsIgnoreCase("authProtocol")) {
            return new EnumHandler(
                AuthProtocol.class,
                new ContextHandler(this));
        }
        else if (tag.equalsIgnoreCase("authKey")) {
            return new BytesHandler(
                new ByteArrayFieldHandler(this));
        }
        else if (tag.equalsIgnoreCase("privProtocol")) {
            return new EnumHandler(
                PrivacyProtocol.class,
                new ValueObjectHandler(this));
        }
        else if (tag.equalsIgnoreCase("privKey")) {
            return new BytesHandler(
                new OctetFieldHandler(this));
        }
        else if (tag.equalsIgnoreCase("mayWrite")) {
            return new BooleanHandler(
                new BooleanFieldHandler(this));
        }
        else {
            return (null);
        }
    }

    @Override
    public final void finish(String value)
        throws HelpableException {
        // Only child elements carry data; any text directly in the user element is rejected.
        if (!value.equals("")) {
            throw (new HelpableException("Value not allowed"));
        }

        if (name.equals("")) {
            throw (new HelpableException("<name> missing"));
        }

        if (name.length() > Limits.MAX_USER_NAME_LENGTH) {
            throw (new HelpableException("Name too long (> " +
                                         Limits.MAX_USER_NAME_LENGTH +
                                         " chars)"));
        }

        // Every protocol other than None needs a non-empty key, and the privacy key may be null as
        // well as empty.
        if (authProtocol != AuthProtocol.None &&
            authKey.length == 0) {
            throw (new HelpableException("<authKey> missing"));
        }

        if (privProtocol != PrivacyProtocol.None &&
            (privKey == null || privKey.length == 0)) {
            throw (new HelpableException("<privKey> missing"));
        }

        if (engineId == null) {
            engineId = owner.engineId;
        }

        try {
            OctetString octName = OctetStringUtil.toOctetString(name);
            // The user is built from the protocols' identifiers, the raw key bytes and the engine
            // ID.
            UsmUser user = new UsmUser(
                    octName,
                    authProtocol.getOid(),
                    authKey == null ? null : new OctetString(authKey),
                    privProtocol.getProtocolId(),
                    privKey == null ? null : new OctetString(privKey),
                    new OctetString(engineId));

            OctetString octEngineId = new OctetString(engineId);
            owner.usm.addUser(octName, octEngineId, user);

            // The write flag is keyed by the entry the security model returns for this engine ID
            // and name.
            UsmUserEntry userEntry = owner.usm.getUser(octEngineId,
                                                       octName);
            owner.userFlags.put(userEntry, mayWrite);
        }
        catch (IllegalArgumentException ex) {
            throw (new HelpableException(ex.getMessage()));
        }

    }
}
