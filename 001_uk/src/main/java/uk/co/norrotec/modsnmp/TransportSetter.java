package uk.co.norrotec.modsnmp;

import snmp.agent.TransportType;

/**
 * Stores the transport read from the settings file.
 */
final class TransportSetter
implements xml.ValueHandler
{
    private final SnmpSessionConfig owner;

    TransportSetter(SnmpSessionConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.transport = (TransportType) value;
    }
}
