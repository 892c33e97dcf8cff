package uk.co.norrotec.modsnmp;

import snmp.agent.TransportType;

/**
 * Stores the transport of an SNMP interface read from the settings file.
 */
final class AccessTypeSetter
implements xml.ValueHandler
{
    private final InterfaceEntryHandler owner;

    AccessTypeSetter(InterfaceEntryHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.entry.type = (TransportType) value;
    }
}
