package uk.co.norrotec.modsnmp;

import snmp.agent.SnmpType;

/**
 * Stores the SNMP type read from the settings file.
 */
final class ConnectionTypeSetter
implements xml.ValueHandler
{
    private final ObjectTypeBuilder owner;

    ConnectionTypeSetter(ObjectTypeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.dataType = (SnmpType) value;
    }
}
