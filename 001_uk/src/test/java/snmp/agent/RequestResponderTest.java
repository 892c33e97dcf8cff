/*
 * Runs an SNMP agent on a loopback UDP port once for all tests and queries it from snmp4j
 * managers. startAgent routes SNMP4J threads through ExecutorWorkerPool and builds a USM holding
 * the users public and ro without authentication and admin with SHA authentication. It gives a
 * RequestResponder the SystemMib and a TestMib that withholds values until each request has been
 * called back, and a TrapReceiver feeds it datagrams. The v2c tests send community names that the
 * agent looks up as USM users; the v3 test checks authentication outcomes. stopAgent closes
 * everything and restores the global thread factory, because SNMP4JSettings is static.
 */
package snmp.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.TransportStateReference;
import org.snmp4j.UserTarget;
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
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.transport.TransportListener;
import org.snmp4j.util.DefaultThreadFactory;

import app.Product;
import uk.co.norrotec.util.ConsoleLogger;
import uk.co.norrotec.util.RequestContext;

/**
 * The agent (TrapReceiver listener, RequestResponder, PendingRequest) answering an snmp4j
 * manager on loopback, with SystemMib and a model of the test's own.
 */
public class RequestResponderTest {
    /**
     * Two integers that, like the Modbus cache, have no value for a new request: the model
     * calls the request back a little later, and answers its retry.
     */
    static final class TestMib implements MibModel {
        static final OID first = new OID("1.3.6.1.4.1.99999.1.1.0");
        static final OID second = new OID("1.3.6.1.4.1.99999.1.2.0");
        final TreeMap<OID, Variable> values = new TreeMap<>();
        /**
         * A concurrent set, because ready may be called from several agent threads at once.
         */
        final Set<RequestContext> called = ConcurrentHashMap.newKeySet();

        TestMib() {
            values.put(first, new Integer32(42));
            values.put(second, new Integer32(7));
        }

        /**
         * On the first visit of a context it records the context, starts a thread that calls it
         * back after 50 ms, and returns false. Any later visit returns true, so every request is
         * answered on its second pass. An interrupt skips the callback.
         */
        private boolean ready(RequestContext context) {
            if(!called.add(context)) { return true; }
            new Thread(() -> {
                try {
                    Thread.sleep(50);
                } catch(InterruptedException e) {
                    return;
                }
                context.call();
            }).start();
            return false;
        }

        public String modelName() { return "Test"; }

        public boolean covers(OID oid, String user) { return values.containsKey(oid); }

        public Variable get(OID oid, String user, long now, RequestContext context) {
            // The first pass returns Null.instance. The real value comes on the pass after the
            // callback.
            return ready(context) ? values.get(oid) : Null.instance;
        }

        /**
         * Only the type is checked: any Integer32 passes, and any other type gives wrongType.
         */
        public void checkSet(OID oid, String user, Variable value) throws ErrorStatusException {
            if(!(value instanceof Integer32)) { throw new ErrorStatusException(PDU.wrongType); }
        }

        public boolean setChecked(OID oid, String user, Variable value, long now,
                        RequestContext context) {
            // The value is stored only on the pass after the callback, like get.
            if(!ready(context)) { return false; }
            values.put(oid, value);
            return true;
        }

        /**
         * higherKey gives the next OID in order, or null after second, which ends the walk in this
         * model.
         */
        public OID nextOid(OID oid, String user) { return values.higherKey(oid); }
    }

    static final OctetString ADMIN = new OctetString("admin");
    /**
     * The agent's USM. addUser stores users under its local engine id.
     */
    static USM usm;
    static TestMib testMib = new TestMib();
    static RequestResponder responder;
    static TrapReceiver receiver;
    static UdpAddress agent;
    static Snmp manager;
    static ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * The UDP counterpart of SessionTest.freePort, used for the agent's port.
     */
    static int freePort() throws IOException {
        try(DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** A manager with a USM of its own, holding the admin user with the given passphrase */
    static Snmp manager(String adminPass) throws IOException {
        // Each manager has a USM with a fresh engine id and holds only admin, keyed from the given
        // passphrase. A different passphrase therefore gives a key the agent does not hold.
        USM musm = new USM(SecurityProtocols.getInstance(),
                        new OctetString(MPv3.createLocalEngineID()), 0);
        musm.addUser(new UsmUser(ADMIN, AuthSHA.ID, new OctetString(adminPass), null, null));
        MessageDispatcher md = new MessageDispatcherImpl();
        // Both the v2c and v3 models are added so one Snmp can serve community targets and user
        // targets. listen is needed to receive the responses.
        md.addMessageProcessingModel(new MPv2c());
        md.addMessageProcessingModel(new MPv3(musm));
        Snmp snmp = new Snmp(md, new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        snmp.listen();
        return snmp;
    }

    /**
     * A null passphrase makes a user with no authentication protocol, as used for the names that
     * v2c communities map to.
     */
    static void addUser(String name, OctetString authPass) {
        OctetString user = new OctetString(name);
        usm.addUser(user, usm.getLocalEngineID(),
                        new UsmUser(user, authPass == null ? null : AuthSHA.ID, authPass, null, null));
    }

    @BeforeClass
    public static void startAgent() throws Exception {
        // As the service runs it: SNMP4J's threads come from a pool through ExecutorWorkerPool.
        SNMP4JSettings.setThreadFactory(new ExecutorWorkerPool(pool, ConsoleLogger.getInstance()));
        // SHA is added to the shared SecurityProtocols before any user with AuthSHA.ID is created.
        SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthSHA());
        byte[] engineId = MPv3.createLocalEngineID();
        usm = new USM(SecurityProtocols.getInstance(), new OctetString(engineId), 1);
        addUser("public", null);
        addUser("ro", null);
        addUser("admin", new OctetString("adminpass1"));
        Product product = new Product() {
            public String getName() { return "Test"; }
            public String getVersion() { return "3.0"; }
        };
        // The lambda gives READ_ONLY to the user ro and READ_WRITE to every other user.
        responder = new RequestResponder(usm, ConsoleLogger.getInstance(),
                        user -> user.getUserName().toString().equals("ro") ? AccessLevel.READ_ONLY
                                        : AccessLevel.READ_WRITE,
                        new SystemMib(product, usm), testMib);
        int port = freePort();
        // The receiver uses the same engine id as the agent's USM.
        receiver = new TrapReceiver(TransportType.udp, "127.0.0.1", port, responder, usm, engineId);
        receiver.start();
        agent = new UdpAddress("127.0.0.1/" + port);
        manager = manager("adminpass1");
    }

    @AfterClass
    public static void stopAgent() throws IOException {
        manager.close();
        receiver.stop();
        responder.stop();
        // Restores the default factory so that later SNMP4J users do not draw threads from the
        // pool being shut down.
        SNMP4JSettings.setThreadFactory(new DefaultThreadFactory());
        pool.shutdownNow();
    }

    static Target community(String name) {
        CommunityTarget target = new CommunityTarget(agent, new OctetString(name));
        target.setVersion(SnmpConstants.version2c);
        // With a 2000 ms timeout and no retries, an unanswered request yields a null response
        // after 2 s.
        target.setTimeout(2000);
        target.setRetries(0);
        return target;
    }

    /**
     * The bindings carry only OIDs with no values, as GET, GETNEXT and GETBULK requests need.
     */
    static PDU request(int type, OID... oids) {
        PDU pdu = new PDU();
        pdu.setType(type);
        for(OID oid : oids) {
            pdu.add(new VariableBinding(oid));
        }
        return pdu;
    }

    static PDU send(Snmp snmp, PDU pdu, Target target) throws IOException {
        // getResponse is null when no answer arrived before the target's timeout.
        return snmp.send(pdu, target).getResponse();
    }

    @Test
    public void getAndGetNextAnswerFromSystemAndOwnModel() throws IOException {
        // sysDescr is built from the product name and version as "Test V3.0". first comes from
        // TestMib after its callback, and 99999.9.0 is covered by no model, so it gives
        // noSuchObject.
        PDU r = send(manager, request(PDU.GET, SnmpConstants.sysDescr, TestMib.first,
                        new OID("1.3.6.1.4.1.99999.9.0")), community("public"));
        assertEquals(PDU.noError, r.getErrorStatus());
        assertEquals("Test V3.0", r.get(0).getVariable().toString());
        assertEquals(42, r.get(1).getVariable().toInt());
        assertEquals(Null.noSuchObject, r.get(2).getVariable());

        // The object after sysDescr is sysObjectID, with value 0.0. Nothing follows second, so it
        // gives endOfMibView.
        r = send(manager, request(PDU.GETNEXT, SnmpConstants.sysDescr, TestMib.second),
                        community("public"));
        assertEquals(SnmpConstants.sysObjectID, r.get(0).getOid());
        assertEquals(new OID("0.0"), r.get(0).getVariable());
        assertEquals(Null.endOfMibView, r.get(1).getVariable());
    }

    @Test
    public void getBulkWalksOnAcrossModels() throws IOException {
        PDU pdu = request(PDU.GETBULK, SnmpConstants.sysDescr, SnmpConstants.sysLocation);
        // One non-repeater plus 4 repetitions of one OID gives 1 + 4 = 5 bindings. The repetitions
        // walk from sysLocation to sysServices (72), across into TestMib first and second (7), and
        // then reach endOfMibView.
        pdu.setNonRepeaters(1);
        pdu.setMaxRepetitions(4);
        PDU r = send(manager, pdu, community("public"));
        assertEquals(5, r.size());
        assertEquals(SnmpConstants.sysObjectID, r.get(0).getOid());
        assertEquals(72, r.get(1).getVariable().toInt());
        assertEquals(TestMib.first, r.get(2).getOid());
        assertEquals(7, r.get(3).getVariable().toInt());
        assertEquals(Null.endOfMibView, r.get(4).getVariable());
    }

    @Test
    public void setIsWrittenForReadWriteUsersOnly() throws IOException {
        PDU set = request(PDU.SET);
        set.add(new VariableBinding(TestMib.second, new Integer32(9)));
        // ro maps to READ_ONLY, so the set is refused with noAccess and second keeps 7.
        PDU r = send(manager, set, community("ro"));
        assertEquals(PDU.noAccess, r.getErrorStatus());
        assertEquals(7, testMib.values.get(TestMib.second).toInt());

        // The same PDU sent as public, a READ_WRITE user, is written.
        r = send(manager, set, community("public"));
        assertEquals(PDU.noError, r.getErrorStatus());
        assertEquals(9, testMib.values.get(TestMib.second).toInt());

        // The PDU now also sets sysName, which SystemMib does not allow. The whole request gets
        // notWritable, with error index 2, the 1-based position of that binding.
        set.add(new VariableBinding(SnmpConstants.sysName, new OctetString("x")));
        r = send(manager, set, community("public"));
        assertEquals(PDU.notWritable, r.getErrorStatus());
        assertEquals(2, r.getErrorIndex());
    }

    /** A listener whose port was taken listens at its next start once the port is free. */
    @Test
    public void failedStartIsTriedAgain() throws IOException {
        // The held TCP socket occupies the port, so the TCP TrapReceiver's first start has to
        // fail.
        ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = held.getLocalPort();
        TrapReceiver tcp = new TrapReceiver(TransportType.tcp, "127.0.0.1", port, responder, usm,
                        usm.getLocalEngineID().getValue());
        try {
            tcp.start();
            fail("started on a port in use");
        } catch(uk.co.norrotec.io.SerialException e) {
            assertEquals("SN004", e.getHelpId());
        }
        held.close();
        tcp.start();
        // The connect succeeds only if the receiver is listening again; a refused connection would
        // throw.
        new Socket(InetAddress.getLoopbackAddress(), port).close();
        tcp.stop();
    }

    @Test
    public void communityThatIsNoUserIsIgnored() throws IOException {
        // nobody is not a USM user, so the agent gives no answer and the manager times out to
        // null.
        assertNull(send(manager, request(PDU.GET, SnmpConstants.sysDescr), community("nobody")));
    }

    @Test
    public void v3UserIsAnsweredOnlyWithItsKeyAndSecurityLevel() throws IOException {
        // An empty authoritative engine id lets snmp4j discover the agent's engine before it sends
        // the request.
        UserTarget target = new UserTarget(agent, ADMIN, new byte[0], SecurityLevel.AUTH_NOPRIV);
        target.setTimeout(2000);
        target.setRetries(0);
        ScopedPDU pdu = new ScopedPDU();
        pdu.add(new VariableBinding(SnmpConstants.sysServices));
        assertEquals(72, send(manager, pdu, target).get(0).getVariable().toInt());

        // Without authentication the request is refused with a report.
        target.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
        PDU r = send(manager, pdu, target);
        assertEquals(PDU.REPORT, r.getType());
        assertEquals(SnmpConstants.authenticationFailure, r.get(0).getOid());

        // With a wrong key the agent sends a usmStatsWrongDigests report; it is signed with the
        // user's real key, so the wrong key cannot verify it and no answer is delivered.
        target.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
        Snmp wrong = manager("wrongpass1");
        final List<String> received = new CopyOnWriteArrayList<>();
        // A listener on the raw transport records each datagram as hex before snmp4j processes it,
        // so the report is seen even though no response is delivered.
        for (TransportMapping<?> t : wrong.getMessageDispatcher().getTransportMappings()) {
            t.addTransportListener(new TransportListener() {
                public <A extends Address> void processMessage(TransportMapping<? super A> source,
                        A from, ByteBuffer message, TransportStateReference ref) {
                    // Copies bytes 0 up to the buffer's limit from its backing array.
                    byte[] bytes = Arrays.copyOf(message.array(), message.limit());
                    received.add(new OctetString(bytes).toHexString());
                }
            });
        }
        try {
            // No response is delivered, because the report cannot be verified with the wrong key.
            assertNull(send(wrong, pdu, target));
        } finally {
            wrong.close();
        }
        // The encoded OID is searched for as a hex substring of the recorded datagrams.
        String wrongDigests = new OctetString(new byte[] { 6, 10, 0x2b, 6, 1, 6, 3, 15, 1, 1, 5, 0 })
                .toHexString();
        assertTrue(received.stream().anyMatch(m -> m.contains(wrongDigests)));
    }
}
