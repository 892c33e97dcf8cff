/*
 * A choice field for the SNMP transport that offers UDP and TCP, labels each with its toString
 * text and defaults to UDP.
 */
package uk.co.norrotec.modsnmp;

import gui.ChoiceField;
import snmp.agent.TransportType;

/**
 * Option setting for SNMP transport.
 */
public final class SnmpTransportProtocolOption extends ChoiceField {

    /** Constructor. */
    public SnmpTransportProtocolOption() {
        // The values and labels are parallel arrays, so their order must match.
        super(
            "SNMP Transport Protocol",
            new TransportType[] { TransportType.udp, TransportType.tcp },
            new String[] {
                TransportType.udp.toString(), TransportType.tcp.toString()
            },
            TransportType.udp,
            false);
        setToolTip("SNMP transport protocol");
        setMnemonic('T');
    }
}
