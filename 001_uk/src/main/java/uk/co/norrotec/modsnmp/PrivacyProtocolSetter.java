/*
 * Casts the parsed value to PrivacyProtocol and stores it as the owning SnmpSessionConfig's
 * privacy protocol, without checking it.
 */
package uk.co.norrotec.modsnmp;

import snmp.agent.PrivacyProtocol;

final class PrivacyProtocolSetter
implements xml.ValueHandler
{
    private SnmpSessionConfig owner;

    PrivacyProtocolSetter(SnmpSessionConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.privProtocol = (PrivacyProtocol)value;
    }
}
