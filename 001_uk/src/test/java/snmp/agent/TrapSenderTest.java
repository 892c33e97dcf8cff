/*
 * Tests snmp.agent.TrapSender against a real snmp4j receiver on an ephemeral loopback UDP port,
 * covering v1 and v2c traps and a v3 inform. startReceiver builds the sender-side USM in the usm
 * field and a separate receiver with its own USM holding the same admin user, and queues every PDU
 * that arrives. Each test builds a TrapSender aimed at the receiver's port, sends one
 * notification, polls the queue for up to five seconds, closes the sender and inspects the PDU.
 * stopReceiver closes the receiver after every test, so each test gets a fresh port and queue.
 */
package snmp.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import uk.co.norrotec.util.ConsoleLogger;

/**
 * snmp.agent.TrapSender sending v1 and v2c traps and a v3 inform to an snmp4j receiver on loopback.
 */
public class TrapSenderTest {
    static final OctetString ADMIN = new OctetString("admin");
    /**
     * Notification OID sent by every test; the v1 test expects it split into enterprise
     * 1.3.6.1.4.1.99999.1.1.3 (the OID without its last two arcs) and specific trap 1 (its last
     * arc).
     */
    static final OID TRAP = new OID("1.3.6.1.4.1.99999.1.1.3.0.1");
    static final VariableBinding BINDING = new VariableBinding(
                    new OID("1.3.6.1.4.1.99999.1.1.3.1.0"), new Integer32(5));

    Snmp receiver;
    int port;
    final BlockingQueue<PDU> received = new LinkedBlockingQueue<>();
    /**
     * Engine ID of the sending side, used as the local engine ID of usm and passed to every
     * TrapSender under test.
     */
    final byte[] engineId = MPv3.createLocalEngineID(new OctetString("sender"));
    USM usm;

    /** The sender's USM, holding the admin user for the receiver to discover */
    @Before
    public void startReceiver() throws Exception {
        // AuthSHA is registered on the shared SecurityProtocols singleton so that both USMs can
        // resolve AuthSHA.ID for their users.
        SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthSHA());
        usm = new USM(SecurityProtocols.getInstance(), new OctetString(engineId), 1);
        // SHA authentication with no privacy protocol, matching the AUTH_NOPRIV level of the
        // inform test; the receiver holds the same name and passphrase.
        usm.addUser(new UsmUser(ADMIN, AuthSHA.ID, new OctetString("adminpass1"), null, null));

        // The receiver has its own random local engine ID, different from engineId, with the
        // identical admin credentials.
        USM rusm = new USM(SecurityProtocols.getInstance(),
                        new OctetString(MPv3.createLocalEngineID()), 0);
        rusm.addUser(new UsmUser(ADMIN, AuthSHA.ID, new OctetString("adminpass1"), null, null));
        // All three message processing models are registered, because one receiver accepts the v1,
        // v2c and v3 messages of the tests.
        MessageDispatcherImpl md = new MessageDispatcherImpl();
        md.addMessageProcessingModel(new MPv1());
        md.addMessageProcessingModel(new MPv2c());
        md.addMessageProcessingModel(new MPv3(rusm));
        // Port 0 lets the operating system choose a free port, which is read back once the
        // receiver listens.
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(
                        new UdpAddress("127.0.0.1/0"));
        receiver = new Snmp(md, transport);
        receiver.addCommandResponder(new CommandResponder() {
            public <T extends Address> void processPdu(CommandResponderEvent<T> e) {
                // Every incoming PDU is queued whatever its type, and the tests tell traps from
                // informs by PDU type.
                received.add(e.getPDU());
            }
        });
        receiver.listen();
        port = transport.getListenAddress().getPort();
    }

    @After
    public void stopReceiver() throws Exception {
        receiver.close();
    }

    /**
     * v2c and v3 notifications carry sysUpTime first, the notification OID as the value of the
     * second binding, and the payload third.
     */
    static void assertNotification(PDU pdu) {
        assertEquals(SnmpConstants.sysUpTime, pdu.get(0).getOid());
        assertEquals(TRAP, pdu.get(1).getVariable());
        assertEquals(BINDING, pdu.get(2));
    }

    @Test
    public void sendsV2cTrapAndV3Inform() throws Exception {
        // v2c with the inform flag false and community public at NOAUTH_NOPRIV, so a plain TRAP
        // PDU is expected.
        TrapSender trap = new TrapSender("t1", "127.0.0.1", port, TransportType.udp,
                        SnmpVersion.v2c, false, "public", usm, SecurityLevel.NOAUTH_NOPRIV, "",
                        engineId, ConsoleLogger.getInstance());
        trap.send(TRAP, Collections.singletonList(BINDING));
        // poll returns null after five seconds without data, so a lost trap fails at the getType
        // call.
        PDU pdu = received.poll(5, TimeUnit.SECONDS);
        trap.close();
        assertEquals(PDU.TRAP, pdu.getType());
        assertNotification(pdu);

        // v3 with the inform flag true and security name admin at AUTH_NOPRIV, the user both USMs
        // know.
        TrapSender inform = new TrapSender("t2", "127.0.0.1", port, TransportType.udp,
                        SnmpVersion.v3, true, "admin", usm, SecurityLevel.AUTH_NOPRIV, "",
                        engineId, ConsoleLogger.getInstance());
        inform.send(TRAP, Collections.singletonList(BINDING));
        pdu = received.poll(5, TimeUnit.SECONDS);
        inform.close();
        assertEquals(PDU.INFORM, pdu.getType());
        // A v3 message reaches the responder as a ScopedPDU.
        assertTrue(pdu instanceof ScopedPDU);
        assertNotification(pdu);
    }

    /** A host that does not resolve is reported at each send; nothing is thrown. */
    @Test
    public void unknownHostIsNotSentTo() throws Exception {
        // The .invalid top-level domain never resolves; the test passes only if send and close
        // return without throwing.
        TrapSender trap = new TrapSender("t3", "no-such-host.invalid", port, TransportType.udp,
                        SnmpVersion.v2c, false, "public", usm, SecurityLevel.NOAUTH_NOPRIV, "",
                        engineId, ConsoleLogger.getInstance());
        trap.send(TRAP, Collections.singletonList(BINDING));
        trap.close();
    }

    @Test
    public void v1TrapIsEnterpriseSpecific() throws Exception {
        TrapSender trap = new TrapSender("t0", "127.0.0.1", port, TransportType.udp,
                        SnmpVersion.v1, false, "public", usm, SecurityLevel.NOAUTH_NOPRIV, "",
                        engineId, ConsoleLogger.getInstance());
        trap.send(TRAP, Collections.singletonList(BINDING));
        // The MPv1 model delivers v1 traps as PDUv1, so the cast is sound for the v1 sender.
        PDUv1 pdu = (PDUv1) received.poll(5, TimeUnit.SECONDS);
        trap.close();
        assertEquals(PDUv1.ENTERPRISE_SPECIFIC, pdu.getGenericTrap());
        assertEquals(new OID("1.3.6.1.4.1.99999.1.1.3"), pdu.getEnterprise());
        assertEquals(1, pdu.getSpecificTrap());
        // A v1 trap has no sysUpTime or notification OID bindings, so the payload is the first
        // binding.
        assertEquals(BINDING, pdu.get(0));
    }
}
