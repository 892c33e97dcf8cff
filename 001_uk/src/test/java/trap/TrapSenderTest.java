/*
 * Tests trap.TrapSender, which turns value-change events into notifications sent through an
 * snmp.agent.TrapSender target. The generator hands its NotificationListener to the lambda given
 * at construction, the test keeps it in listener, and change feeds events to it. The target sends
 * v2c traps to a loopback snmp4j receiver that queues each PDU, and assertTrap reads the
 * notification OID and payload from binding positions 1 and 2.
 */
package trap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import snmp.agent.NotificationEvent;
import snmp.agent.NotificationListener;
import snmp.agent.SnmpType;
import snmp.agent.SnmpVersion;
import snmp.agent.TransportType;
import uk.co.norrotec.util.ConsoleLogger;
import uk.co.norrotec.util.Reporter;

/**
 * trap.TrapSender raising traps from value changes of a TrapSource, sent through
 * snmp.agent.TrapSender to an snmp4j receiver on loopback.
 */
public class TrapSenderTest {
    static final OID A = new OID("1.3.6.1.4.1.99999.1.1.3.1.0");
    static final OID B = new OID("1.3.6.1.4.1.99999.1.1.3.2.0");
    static final OID TRAP_A = new OID("1.3.6.1.4.1.99999.1.1.3.0.1");
    static final OID TRAP_B = new OID("1.3.6.1.4.1.99999.1.1.3.0.2");

    /**
     * The test needs this set by the time the generator's constructor returns, because the events
     * are sent immediately afterwards.
     */
    NotificationListener listener;

    void change(OID oid, int value) {
        // Each value is wrapped as an Integer32 event from this test object, the way a TrapSource
        // would report a change.
        listener.onEvent(new NotificationEvent(this, oid, SnmpType.Integer32, new Integer32(value)));
    }

    static void assertTrap(PDU pdu, OID trapOid, OID oid, int value) {
        assertEquals(trapOid, pdu.get(1).getVariable());
        assertEquals(new VariableBinding(oid, new Integer32(value)), pdu.get(2));
    }

    @Test
    public void trapOnNonZeroAndAtEndOnlyWithSendOnFalse() throws Exception {
        BlockingQueue<PDU> received = new LinkedBlockingQueue<>();
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(
                        new UdpAddress("127.0.0.1/0"));
        // The default dispatcher is enough here because only v2c traps arrive.
        Snmp receiver = new Snmp(transport);
        receiver.addCommandResponder(new CommandResponder() {
            public <T extends Address> void processPdu(CommandResponderEvent<T> e) {
                received.add(e.getPDU());
            }
        });
        receiver.listen();

        Reporter reporter = ConsoleLogger.getInstance();
        // The USM with a random engine ID only fills the constructor arguments; the v2c
        // NOAUTH_NOPRIV target does not use it for security.
        USM usm = new USM(SecurityProtocols.getInstance(),
                        new OctetString(MPv3.createLocalEngineID()), 1);
        snmp.agent.TrapSender target = new snmp.agent.TrapSender("t", "127.0.0.1",
                        transport.getListenAddress().getPort(), TransportType.udp,
                        SnmpVersion.v2c, false, "public", usm, SecurityLevel.NOAUTH_NOPRIV, "",
                        usm.getLocalEngineID().getValue(), reporter);
        // Raw map from the watched variable OID to its TrapConfig: the notification OID, the
        // condition with its flag, and a name.
        Map traps = new HashMap();
        traps.put(A, new TrapConfig(TRAP_A, new TrapCondition(reporter, false), "A"));
        traps.put(B, new TrapConfig(TRAP_B, new TrapCondition(reporter, true), "B"));
        TrapSender generator = new TrapSender(traps, Collections.singletonList(target),
                        l -> listener = l, reporter);
        try {
            change(A, 1);
            change(A, 2);
            change(A, 0);
            change(B, 3);
            change(B, 0);
            assertTrap(received.poll(5, TimeUnit.SECONDS), TRAP_A, A, 1);
            assertTrap(received.poll(5, TimeUnit.SECONDS), TRAP_B, B, 3);
            assertTrap(received.poll(5, TimeUnit.SECONDS), TRAP_B, B, 0);
            // No fourth PDU within 300 ms confirms that A's changes to 2 and 0 raised nothing.
            assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            // The generator stops first so that no event reaches a closed target, and the receiver
            // closes last.
            generator.stop();
            target.close();
            receiver.close();
        }
    }
}
