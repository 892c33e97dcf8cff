package uk.co.norrotec.modsnmp;

import snmp.agent.SnmpVersion;

/**
 * Stores the SNMP version read from the settings file.
 */
final class SnmpVersionSetter
implements xml.ValueHandler
{
    private final SnmpSessionConfig owner;

    SnmpVersionSetter(SnmpSessionConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.snmpVersion = (SnmpVersion) value;
    }
}
