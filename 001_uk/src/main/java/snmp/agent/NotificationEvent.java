package snmp.agent;

import java.util.EventObject;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

/**
 * {@code NotificationEvent} carries an OID together with its type and value.
 */
public final class NotificationEvent extends EventObject {
    //
    // Properties
    //

    /** The OID. */
    private OID oid;

    /** The type of the value. */
    private SnmpType type;

    /** The value. */
    private Variable value;

    //
    // Construction
    //

    /**
     * Creates a new {@code NotificationEvent} object.
     *
     * @param source the source of the notification
     * @param oid the OID
     * @param type the type of the value
     * @param value the value
     */
    public NotificationEvent (
        final Object source,
        final OID oid,
        final SnmpType type,
        final Variable value) {
        // EventObject rejects a null source with IllegalArgumentException.
        super (source);

        // The fields are set only here and have no setters, so an event never changes after
        // construction.
        this.oid = oid;
        this.type = type;
        this.value = value;
    }

    //
    // Operations
    //

    /**
     * Gets the OID of the variable.
     *
     * @return the OID of the variable
     */
    public final OID getOid () {
        return oid;
    }

    /**
     * Gets the type of the variable.
     *
     * @return the type of the variable
     */
    public final SnmpType getType () {
        return type;
    }

    /**
     * Gets the value of the variable.
     *
     * @return the value of the variable
     */
    public final Variable getValue () {
        return value;
    }
}
