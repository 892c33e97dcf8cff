package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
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
import org.snmp4j.util.DefaultThreadFactory;

import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import app.PropertyMap;
import model.ServiceState;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.Threads;

/**
 * ... A-33: the service, started behind the licence check by its own start steps, with a
 * j2mod slave as the device and snmp4j as manager and trap receiver, all on loopback.
 */
public class ServiceTest {

	/** Keeps the errors reported. */
	static final class Errors implements Reporter {
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

		public boolean fatal(String msg, Object... args) { messages.add(String.format(msg, args)); return true; }
		public boolean fatal(Throwable e, String msg, Object... args) { return fatal(msg, args); }
		public void error(String id, String msg, Object... args) { messages.add(String.format(msg, args)); }
		public void warn(String id, String msg, Object... args) { }
		public void info(String id, String msg, Object... args) { }
		public void trace(String id, String msg, Object... args) { }
		public boolean debug(String msg, Object... args) { return true; }
		public void clear() { }
	}

	/** Devices sit under modsnmp.4.1; the meter is device 1, its object types columns 1 to 3. */
	static final OID BASE = new OID("1.3.6.1.4.1.32473.4.1.1");
	static final OID VOLTS = new OID(BASE).append("3.1.0");
	static final OID SETPOINT = new OID(BASE).append("3.2.0");
	static final OID AMPS = new OID(BASE).append("3.4.0");
	static final OID RELAY = new OID(BASE).append("3.5.0");
	static final OID DOOR = new OID(BASE).append("3.6.0");
	static final OID DESCRIPTION = new OID(BASE).append("1.1.0");
	static final OID SITE = new OID("1.3.6.1.4.1.32473.9.1");
	static final OctetString ENGINE = OctetString.fromHexString("80:00:00:00:01:02:03:04");

	static SimpleProcessImage image;
	static ModbusSlave slave;
	static Project project;
	static Errors errors = new Errors();
	static ServiceController service;
	static int snmpPort, modbusPort, devicePort;
	static Snmp manager, receiver;
	static final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				DatagramSocket d = new DatagramSocket(s.getLocalPort(), InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	static String settings(int devicePort, int trapPort) {
		return "<settings><modbus><tracing>false</tracing><interface><name>plc</name><interface>socket</interface>"
				+ "<packet>tcp</packet><eomTimeout>100</eomTimeout><retries>0</retries><replytimeout>1000</replytimeout>"
				+ "<interfaces><socket><host>127.0.0.1</host><port>" + devicePort + "</port></socket></interfaces>"
				+ "</interface></modbus>"
				+ "<modbusServer><enabled>true</enabled><host>127.0.0.1</host><port>" + modbusPort + "</port><idleTimeout>1</idleTimeout></modbusServer>"
				+ "<snmp><tracing>false</tracing><engineId>" + ENGINE.toHexString().replace(":", "") + "</engineId><interface><type>udp</type><host>127.0.0.1</host><port>" + snmpPort
				+ "</port></interface><users>"
				+ "<user><name>public</name><authProtocol>None</authProtocol><privProtocol>None</privProtocol></user>"
				+ "<user><name>private</name><authProtocol>None</authProtocol><privProtocol>None</privProtocol>"
				+ "<mayWrite>true</mayWrite></user><user><name>admin</name><authProtocol>SHA</authProtocol><authKey>"
				+ new OctetString(SecurityProtocols.getInstance().passwordToKey(AuthSHA.ID, new OctetString("adminpass1"),
						ENGINE.getValue())).toHexString().replace(":", "")
				+ "</authKey><privProtocol>None</privProtocol></user></users></snmp>"
				+ "<trapDefs><trapDef><name>alarm</name><description>Alarm raised</description></trapDef></trapDefs>"
				+ "<deviceTypes><deviceType><name>meter</name><description>Power meter</description>"
				+ objType("volts", 0, "<scale>10</scale><lifetime>200</lifetime>")
				+ objType("setpoint", 1, "<writable>true</writable>")
				+ objType("alarm", 2, "<lifetime>100</lifetime><trapDef>alarm</trapDef>")
				+ "<objType><name>amps</name><snmpType>Integer32</snmpType><modbusType>Input</modbusType>"
				+ "<modbusSize>16</modbusSize><address>3</address></objType>"
				+ "<objType><name>relay</name><snmpType>Integer32</snmpType><modbusType>Coil</modbusType>"
				+ "<modbusSize>1</modbusSize><address>0</address><writable>true</writable></objType>"
				+ "<objType><name>door</name><snmpType>Integer32</snmpType><modbusType>Discrete</modbusType>"
				+ "<modbusSize>1</modbusSize><address>1</address></objType>"
				+ "</deviceType></deviceTypes>"
				+ "<devices><device><name>m1</name><description>First meter</description><deviceType>meter</deviceType>"
				+ "<modbusInterface>plc</modbusInterface><slaveId>1</slaveId></device></devices>"
				+ "<constantOids><entry><oid>" + SITE + "</oid><description>Site</description>"
				+ "<type>OctetString</type><value>North</value></entry></constantOids>"
				+ "<trapTargets><trapTarget><name>nms</name><host>127.0.0.1</host><port>" + trapPort + "</port>"
				+ "<transport>udp</transport><snmpVersion>v2c</snmpVersion><message>TRAP</message>"
				+ "<user>public</user></trapTarget></trapTargets>"
				+ "<mib><moduleName>TEST-GW</moduleName><moduleNumber>4</moduleNumber></mib></settings>";
	}

	static String objType(String name, int address, String more) {
		return "<objType><name>" + name + "</name><snmpType>Integer32</snmpType><modbusType>Holding</modbusType>"
				+ "<modbusSize>16</modbusSize><address>" + address + "</address><poll>true</poll>" + more + "</objType>";
	}

	static Object step(ServiceController sc, String name, Object... args) throws Exception {
		for (Method m : ServiceController.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(sc, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Loads the test's settings and runs the steps start() runs after the licence check. */
	@BeforeClass
	public static void startService() throws Exception {
		image = new SimpleProcessImage(1);
		for (int i = 0; i < 4; i++) {
			image.addRegister(new SimpleRegister(0));
			image.addInputRegister(new SimpleInputRegister(0));
			image.addDigitalOut(new SimpleDigitalOut(false));
			image.addDigitalIn(new SimpleDigitalIn(i == 1));
		}
		devicePort = freePort();
		slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), devicePort, 2, false);
		slave.addProcessImage(1, image);
		slave.open();

		manager = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
		DefaultUdpTransportMapping trapTransport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		receiver = new Snmp(trapTransport);
		receiver.addCommandResponder(new CommandResponder() {
			public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
				traps.add(e.getPDU());
			}
		});
		manager.listen();
		receiver.listen();

		snmpPort = freePort();
		modbusPort = freePort();
		project = new Project(null, new PropertyMap());
		File f = File.createTempFile("service", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), settings(devicePort, trapTransport.getListenAddress().getPort())
				.getBytes(StandardCharsets.UTF_8));
		assertTrue(errors.messages.toString(), new SettingsFile(project, errors).load(f));

		service = new ServiceController(project, errors, new AppInfo(), false, false, new SettingsFile(project, errors));
		project.getDeviceTypes().refreshAll();
		step(service, "startModbusInterfaces");
		Map variables = project.getDevices().collectVariables(project.getBaseOid());
		step(service, "startDevices");
		step(service, "startTrapSenders", variables);
		step(service, "startSnmpServers");
		step(service, "startModbusServer");
		Thread poller = Threads.create("Poller", errors, new PollThread(service));
		Field field = ServiceController.class.getDeclaredField("pollerThread");
		field.setAccessible(true);
		field.set(service, poller);
		poller.start();
		step(service, "setState", true, false);
		assertTrue(service.getState().running);
	}

	/** stop closes every socket, so the ports can be bound again; no error was reported. */
	@AfterClass
	public static void stopService() throws Exception {
		try {
			service.stop();
			assertFalse(service.getState().running);
			new ServerSocket(modbusPort, 1, InetAddress.getLoopbackAddress()).close();
			new DatagramSocket(snmpPort, InetAddress.getLoopbackAddress()).close();
			assertEquals("[]", errors.messages.toString());
		} finally {
			manager.close();
			receiver.close();
			ModbusSlaveFactory.close(slave);
			SNMP4JSettings.setThreadFactory(new DefaultThreadFactory());
			SNMP4JSettings.setForwardRuntimeExceptions(false);
		}
	}

	static CommunityTarget target(String community, int timeout) {
		CommunityTarget t = new CommunityTarget(new UdpAddress("127.0.0.1/" + snmpPort), new OctetString(community));
		t.setVersion(SnmpConstants.version2c);
		t.setTimeout(timeout);
		t.setRetries(0);
		return t;
	}

	static PDU send(int type, String community, VariableBinding... vbs) throws Exception {
		PDU pdu = new PDU();
		pdu.setType(type);
		for (VariableBinding vb : vbs)
			pdu.add(vb);
		return manager.send(pdu, target(community, 3000)).getResponse();
	}

	static PDU get(int type, String community, OID oid) throws Exception {
		PDU r = send(type, community, new VariableBinding(oid));
		assertNotNull("no answer", r);
		return r;
	}

	/** GET and GETNEXT give the slave's register scaled by the object type (raw / 10). */
	@Test
	public void getAndGetNextReadTheDeviceScaled() throws Exception {
		image.getRegister(0).setValue(1234);
		Thread.sleep(500);
		PDU r = get(PDU.GET, "public", VOLTS);
		assertEquals(PDU.noError, r.getErrorStatus());
		assertEquals(123, r.get(0).getVariable().toInt());
		r = get(PDU.GETNEXT, "public", new OID(BASE).append(3));
		assertEquals(VOLTS, r.get(0).getOid());
		assertEquals(123, r.get(0).getVariable().toInt());
		r = get(PDU.GETNEXT, "public", VOLTS);
		assertEquals(SETPOINT, r.get(0).getOid());
	}

	/** a SET by a read-write user is written to the device's register. */
	@Test
	public void setWritesTheRegister() throws Exception {
		PDU r = send(PDU.SET, "private", new VariableBinding(SETPOINT, new Integer32(77)));
		assertNotNull(r);
		assertEquals(PDU.noError, r.getErrorStatus());
		assertEquals(77, image.getRegister(1).getValue());
	}

	/** the device description, MIB-II system group and a constant OID answer. */
	@Test
	public void descriptionSystemGroupAndConstantAnswer() throws Exception {
		PDU r = get(PDU.GET, "public", DESCRIPTION);
		assertEquals("First meter", r.get(0).getVariable().toString());
		r = get(PDU.GETNEXT, "public", new OID(BASE).append("1.1"));
		assertEquals(DESCRIPTION, r.get(0).getOid());
		r = get(PDU.GET, "public", SnmpConstants.sysDescr);
		assertEquals("ModSnmp V3.00", r.get(0).getVariable().toString());
		r = get(PDU.GET, "public", SITE);
		assertEquals("North", r.get(0).getVariable().toString());
		r = get(PDU.GETNEXT, "public", new OID("1.3.6.1.4.1.32473.9"));
		assertEquals(SITE, r.get(0).getOid());
	}

	/** a community that is no user gets no answer; a read-only user cannot SET. */
	@Test
	public void accessIsRefused() throws Exception {
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(VOLTS));
		assertNull(manager.send(pdu, target("nobody", 500)).getResponse());
		PDU r = send(PDU.SET, "public", new VariableBinding(SETPOINT, new Integer32(5)));
		assertNotNull(r);
		assertTrue(r.getErrorStatus() != PDU.noError);
		assertFalse(image.getRegister(1).getValue() == 5);
	}

	/** a v3 user of the settings file is answered with its password, not with another. */
	@Test
	public void v3UserNeedsItsPassword() throws Exception {
		for (String pass : new String[] { "adminpass1", "wrongpass1" }) {
			USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
			usm.addUser(new UsmUser(new OctetString("admin"), AuthSHA.ID, new OctetString(pass), null, null));
			MessageDispatcherImpl md = new MessageDispatcherImpl();
			md.addMessageProcessingModel(new MPv3(usm));
			Snmp v3 = new Snmp(md, new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
			v3.listen();
			UserTarget t = new UserTarget(new UdpAddress("127.0.0.1/" + snmpPort), new OctetString("admin"),
					new byte[0], SecurityLevel.AUTH_NOPRIV);
			t.setTimeout(1000);
			t.setRetries(0);
			ScopedPDU pdu = new ScopedPDU();
			pdu.add(new VariableBinding(DESCRIPTION));
			PDU r = v3.send(pdu, t).getResponse();
			v3.close();
			if (pass.equals("adminpass1"))
				assertEquals("First meter", r.get(0).getVariable().toString());
			else
				assertNull(r);
		}
	}

	/** the alarm register turning non-zero sends a trap to the trap target. */
	@Test
	public void trapWhenConditionChanges() throws Exception {
		traps.clear();
		image.getRegister(2).setValue(1);
		PDU trap = traps.poll(5, TimeUnit.SECONDS);
		assertNotNull("no trap", trap);
		assertEquals(PDU.TRAP, trap.getType());
		assertEquals(new OID(BASE).append("3.0.1"), trap.getVariable(SnmpConstants.snmpTrapOID));
	}

	/**
	 * a Modbus master reads the device's registers through the program's Modbus server, which
	 * closes the connection after the idle timeout (1 s).
	 */
	@Test
	public void modbusServerAnswersFromTheCache() throws Exception {
		image.getRegister(0).setValue(4321);
		Thread.sleep(500);
		ModbusTCPMaster master = new ModbusTCPMaster("127.0.0.1", modbusPort);
		master.setRetries(0);
		master.connect();
		try {
			Register[] regs = master.readMultipleRegisters(1, 0, 1);
			assertEquals(4321, regs[0].getValue());
		} finally {
			master.disconnect();
		}
		try (Socket idle = new Socket(InetAddress.getLoopbackAddress(), modbusPort)) {
			idle.setSoTimeout(3000);
			assertEquals(-1, idle.getInputStream().read());
		}
	}

	/**
	 * an input register, a coil and a discrete input are read and written with the
	 * functions of their own tables, by SNMP and through the Modbus server.
	 */
	@Test
	public void inputRegistersAndCoilsUseTheirTables() throws Exception {
		((SimpleInputRegister) image.getInputRegister(3)).setValue(555);
		assertEquals(555, get(PDU.GET, "public", AMPS).get(0).getVariable().toInt());
		PDU r = send(PDU.SET, "private", new VariableBinding(RELAY, new Integer32(1)));
		assertEquals(PDU.noError, r.getErrorStatus());
		assertTrue(image.getDigitalOut(0).isSet());
		assertEquals(1, get(PDU.GET, "public", RELAY).get(0).getVariable().toInt());
		assertEquals(1, get(PDU.GET, "public", DOOR).get(0).getVariable().toInt());
		ModbusTCPMaster master = new ModbusTCPMaster("127.0.0.1", modbusPort);
		master.setRetries(0);
		master.connect();
		try {
			InputRegister[] regs = master.readInputRegisters(1, 3, 1);
			assertEquals(555, regs[0].getValue());
			assertTrue(master.readCoils(1, 0, 1).getBit(0));
			assertTrue(master.readInputDiscretes(1, 1, 1).getBit(0));
		} finally {
			master.disconnect();
		}
	}

	/** a start whose devices step fails closes the device link it had opened. */
	@Test
	public void failedStartClosesWhatItOpened() throws Exception {
		Project p = new Project(null, new PropertyMap());
		Errors failed = new Errors();
		File f = File.createTempFile("busy", ".xml");
		f.deleteOnExit();
		String twice = objType("again", 0, "<lifetime>900</lifetime>") + "</deviceType></deviceTypes>";
		Files.write(f.toPath(), settings(devicePort, 9).replace("</deviceType></deviceTypes>", twice)
				.getBytes(StandardCharsets.UTF_8));
		assertTrue(new SettingsFile(p, failed).load(f));
		ServiceController sc = new ServiceController(p, failed, new AppInfo(), false, false, new SettingsFile(p, failed));
		step(sc, "setState", false, false);
		step(sc, "startModbusInterfaces");
		p.getDevices().collectVariables(p.getBaseOid());
		try {
			step(sc, "startDevices");
			fail("holding register 0 has two lifetimes");
		} catch (InvocationTargetException e) {
			// As start() does after a failed step.
			sc.stop();
		}
		assertNull(((ModbusConnection) p.getInterfaceList().getInterfaces().get(0)).getSession());
		assertTrue(sc.getState().failed);
	}

	/** start() asks the licence first; refused, it reports so, notifies and changes nothing. */
	@Test
	public void startIsRefusedByTheLicenceCheck() throws Exception {
		Project p = new Project(null, new PropertyMap());
		Errors refused = new Errors();
		ServiceController sc = new ServiceController(p, refused, new AppInfo(), false, false, new SettingsFile(p, refused));
		ServiceState before = sc.getState();
		int[] calls = { 0 };
		sc.addStateListener(() -> calls[0]++);
		sc.start();
		assertSame(before, sc.getState());
		// Once when added, once more for the refused start.
		assertEquals(2, calls[0]);
		assertEquals("[Another ModSnmp instance is already running]", refused.messages.toString());
	}

	/**
	 * v3 trap targets take every offered protocol, and a v3 user with SHA-256 and AES128,
	 * added as Add User adds it, is answered.
	 */
	@Test
	public void sha2ProtocolsAreTaken() throws Exception {
		// Only the protocols the program registers as it builds its model, not snmp4j's defaults that
		// the manager's Snmp added.
		SecurityProtocols.getInstance().removeAll();
		new Project(null, new PropertyMap());
		for (snmp.agent.AuthProtocol p : snmp.agent.AuthProtocol.values())
			new SnmpTarget("t", "127.0.0.1", 162, snmp.agent.TransportType.udp, snmp.agent.SnmpVersion.v3, false, "", "t",
					p, "authpass12", snmp.agent.PrivacyProtocol.None, "", ENGINE.getValue(), project.getSnmpUsers());
		project.getSnmpUsers().addUser("sha2", snmp.agent.AuthProtocol.SHA256, "sha2auth12",
				snmp.agent.PrivacyProtocol.AES128, "sha2priv12", false, project.getSnmpUsers().getEngineId());
		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
		usm.addUser(new UsmUser(new OctetString("sha2"), org.snmp4j.security.AuthHMAC192SHA256.ID,
				new OctetString("sha2auth12"), org.snmp4j.security.PrivAES128.ID, new OctetString("sha2priv12")));
		MessageDispatcherImpl md = new MessageDispatcherImpl();
		md.addMessageProcessingModel(new MPv3(usm));
		Snmp v3 = new Snmp(md, new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
		v3.listen();
		UserTarget t = new UserTarget(new UdpAddress("127.0.0.1/" + snmpPort), new OctetString("sha2"), new byte[0],
				SecurityLevel.AUTH_PRIV);
		t.setTimeout(2000);
		ScopedPDU pdu = new ScopedPDU();
		pdu.add(new VariableBinding(DESCRIPTION));
		PDU r = v3.send(pdu, t).getResponse();
		v3.close();
		assertEquals("First meter", r.get(0).getVariable().toString());
	}

	/** a v2c trap target edited to v3 with SHA-1/DES on its form sends with authPriv. */
	@Test
	public void editedTargetSendsWithItsNewSecurityLevel() throws Exception {
		BlockingQueue<Integer> levels = new LinkedBlockingQueue<Integer>();
		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
		usm.addUser(new OctetString("noc"), ENGINE, new UsmUser(new OctetString("noc"), AuthSHA.ID,
				new OctetString("nocauth12"), org.snmp4j.security.PrivDES.ID, new OctetString("nocpriv12")));
		MessageDispatcherImpl md = new MessageDispatcherImpl();
		md.addMessageProcessingModel(new MPv3(usm));
		DefaultUdpTransportMapping udp = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		Snmp v3 = new Snmp(md, udp);
		v3.addCommandResponder(new CommandResponder() {
			public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
				levels.add(e.getSecurityLevel());
			}
		});
		v3.listen();
		TrapScreensTest.edt(() -> {
			TrapTargetEditor form = new TrapTargetEditor(new TrapScreensTest.Context(), project.getTrapTargets());
			project.getTrapTargets().getSelectionHolder().setSelection(project.getTrapTargets().getTarget("nms"));
			form.portField.setValue(udp.getListenAddress().getPort());
			form.versionField.setValue(snmp.agent.SnmpVersion.v3);
			form.userNameField.setText("noc");
			form.authTypeField.setValue(snmp.agent.AuthProtocol.SHA);
			form.authPassField.setText("nocauth12");
			form.privTypeField.setValue(snmp.agent.PrivacyProtocol.DES);
			form.privPassField.setText("nocpriv12");
			TrapScreensTest.press(form.getPanel(), "Apply");
		});
		snmp.agent.TrapSender sender = (snmp.agent.TrapSender) project.createSenders(ENGINE.getValue(), errors).get(0);
		sender.send(SnmpConstants.coldStart, new ArrayList<VariableBinding>());
		Integer level = levels.poll(5, TimeUnit.SECONDS);
		sender.close();
		v3.close();
		assertEquals(Integer.valueOf(SecurityLevel.AUTH_PRIV), level);
	}
}
