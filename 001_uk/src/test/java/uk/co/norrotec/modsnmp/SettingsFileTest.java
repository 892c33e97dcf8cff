package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.smi.OID;

import app.PropertyMap;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;
import snmp.agent.TransportType;
import uk.co.norrotec.util.Reporter;

/** settings files load into the project, save, and load again. */
public class SettingsFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Records the errors reported. */
	static final class Errors implements Reporter {
		final List<String> messages = new ArrayList<String>();

		public boolean fatal(String msg, Object... args) { messages.add(String.format(msg, args)); return true; }
		public boolean fatal(Throwable e, String msg, Object... args) { return fatal(msg, args); }
		public void error(String id, String msg, Object... args) { messages.add(String.format(msg, args)); }
		public void warn(String id, String msg, Object... args) { }
		public void info(String id, String msg, Object... args) { }
		public void trace(String id, String msg, Object... args) { }
		public boolean debug(String msg, Object... args) { return true; }
		public void clear() { }
	}

	static final String MODBUS = "<modbus><tracing>false</tracing><interface><name>plc</name></interface></modbus>";

	static final String FULL = "<settings><modbus><tracing>false</tracing><interface><name>plc</name>"
			+ "<interface>udp</interface><packet>rtu</packet><eomTimeout>30</eomTimeout>"
			+ "<alwaysRespond>false</alwaysRespond><idleTimeout>9</idleTimeout><allowPipelining>false</allowPipelining>"
			+ "<retries>5</retries><replytimeout>250</replytimeout></interface></modbus>"
			+ "<modbusServer><enabled>true</enabled><host>127.0.0.1</host><port>1502</port>"
			+ "<eomTimeout>20</eomTimeout><idleTimeout>60</idleTimeout></modbusServer>"
			+ "<snmp><tracing>false</tracing><engineId>8000000001020304</engineId><engineBoots>7</engineBoots>"
			+ "<interface><type>tcp</type><host>127.0.0.1</host><port>1161</port></interface>"
			+ "<users><user><name>public</name><authProtocol>None</authProtocol><privProtocol>None</privProtocol>"
			+ "<mayWrite>true</mayWrite></user></users></snmp>"
			+ "<trapDefs><trapDef><name>alarm</name><description>Alarm raised</description>"
			+ "<sendonfalse>true</sendonfalse></trapDef></trapDefs>"
			+ "<deviceTypes><deviceType><name>meter</name><description>Power meter</description>"
			+ "<singleWrite>true</singleWrite><supportsDeviceId>true</supportsDeviceId>"
			+ "<objType><name>volts</name><description>Voltage</description><number>3</number>"
			+ "<snmpType>Integer32</snmpType><modbusType>Holding</modbusType><modbusSize>32</modbusSize>"
			+ "<address>100</address><offset>1.5</offset><scale>0.1</scale><lifetime>5</lifetime>"
			+ "<writable>true</writable><poll>true</poll><cacheWrite>false</cacheWrite><trapDef>alarm</trapDef>"
			+ "</objType></deviceType></deviceTypes>"
			+ "<devices><device><name>m1</name><description>First meter</description><deviceType>meter</deviceType>"
			+ "<modbusInterface>plc</modbusInterface><slaveId>17</slaveId></device></devices>"
			+ "<constantOids><entry><oid>1.3.6.1.4.1.32473.9.1</oid><description>Site</description>"
			+ "<type>OctetString</type><value>North</value></entry></constantOids>"
			+ "<trapTargets><trapTarget><name>nms</name><host>127.0.0.1</host><port>1162</port>"
			+ "<transport>udp</transport><snmpVersion>v2c</snmpVersion><message>INFORM</message>"
			+ "<user>public</user></trapTarget></trapTargets>"
			+ "<mib><moduleName>ACME-GW</moduleName><moduleNumber>4</moduleNumber><organization>Acme</organization>"
			+ "<contact>ops@acme.example</contact><description>Gateway</description></mib>"
			+ "<logging><level>DEBUG</level></logging><usebrowser>true</usebrowser>"
			+ "</settings>";

	File write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	static Project newProject() {
		return new Project(null, new PropertyMap());
	}

	static void checkFull(Project p) {
		ModbusConnection plc = p.getInterfaceList().findInterface("plc");
		assertEquals("udp", plc.getInterfaceType());
		assertEquals("rtu", plc.getPacketType());
		assertEquals(30, plc.getEomTimeout());
		assertFalse(plc.isAlwaysRespond());
		assertEquals(9, plc.getIdleTimeout());
		assertFalse(plc.isAllowPipelining());
		assertEquals(5, plc.getRetries());
		assertEquals(250, plc.getReplyTimeout());
		assertEquals(Boolean.FALSE, p.getInterfaceList().getTracing().getSelection());
		ModbusServerSettings s = p.getModbusServer();
		assertTrue(s.isEnabled());
		assertEquals("127.0.0.1", s.getHost());
		assertEquals(1502, s.getPort());
		assertEquals(20, s.getEomTimeout());
		assertEquals(60, s.getIdleTimeout());

		SnmpUserModel u = p.getSnmpUsers();
		assertArrayEquals(new byte[] { (byte) 0x80, 0, 0, 0, 1, 2, 3, 4 }, u.getEngineId());
		assertEquals(1, u.getSize());
		AgentAddress a = u.getElementAt(0);
		assertEquals(TransportType.tcp, a.getProtocol());
		assertEquals(1161, a.getPort());

		TrapDefinition alarm = p.getTrapDefs().findByName("alarm");
		assertEquals("Alarm raised", alarm.getDescription());
		assertTrue(alarm.isSendOnFalse());

		VariableRegistry meter = p.getDeviceTypes().find("meter");
		assertTrue(meter.isWriteSingle());
		assertTrue(meter.supportsDeviceIdentification());
		ModbusVariable v = meter.getElementAt(0);
		assertEquals("volts", v.getName());
		assertEquals(3, v.getRowCount());
		assertEquals(32, v.getModbusSize());
		assertEquals(100, v.getAddress());
		assertEquals(1.5, v.getOffset(), 0);
		assertEquals(0.1, v.getScale(), 0);
		assertEquals(5, v.getLifetime());
		assertTrue(v.isWritable());
		assertTrue(v.isPoll());
		assertFalse(v.isCacheWrite());
		assertSame(alarm, v.getTrapDef());
		assertEquals(3, meter.getVariableCount());
		// Rows of 32 bits take two registers each: row 2 is at 104, shown as 400105.
		assertEquals(104, meter.getAddress(v, 2));
		assertEquals(400105, meter.displayAddress(v, 2));

		ModbusDevice d = p.getDevices().getDevice(0);
		assertEquals("m1", d.getName());
		assertSame(meter, d.getDeviceType());
		assertEquals("plc", d.getModbusInterface().getName());
		assertEquals(17, d.getSlaveId());

		assertNotNull(p.getConstantOids().getEntry(new OID("1.3.6.1.4.1.32473.9.1")));

		SnmpTarget t = p.getTrapTargets().getTarget("nms");
		assertEquals(1162, t.getPort());
		assertTrue(t.isInform());

		assertEquals("ACME-GW", p.getMibName());
		assertEquals(new OID("1.3.6.1.4.1.32473.4"), p.getBaseOid());
		assertEquals("ops@acme.example", p.mib.getContactInfo());
		assertEquals(uk.co.norrotec.util.LogLevel.DEBUG, p.getLogging().getLevel().getSelection());
		assertEquals(Boolean.TRUE, p.useBrowser.getSelection());
	}

	@Test
	public void everySectionLoadsSavesAndLoadsAgain() throws Exception {
		Errors errors = new Errors();
		Project p = newProject();
		SettingsFile settings = new SettingsFile(p, errors);
		assertTrue(errors.messages.toString(), settings.load(write("in.xml", FULL)));
		checkFull(p);

		File out = tmp.newFile("out.xml");
		assertTrue(settings.save(out));
		Project q = newProject();
		assertTrue(errors.messages.toString(), new SettingsFile(q, errors).load(out));
		checkFull(q);
	}

	@Test
	public void badValuesFailWithTheHandlersMessage() throws Exception {
		String[][] cases = {
			{ "<devices><device><name>m1</name><deviceType>none</deviceType></device></devices>",
				"none: No such device type" },
			{ "<devices><device><name>m1</name><slaveId>300</slaveId></device></devices>", "300" },
			{ "<snmp><engineId>0102</engineId></snmp>", "Engine ID must be 5..32 bytes long" },
			{ "<trapDefs><trapDef><description>x</description></trapDef></trapDefs>", "<name> missing" },
			{ "<constantOids><entry><oid>1.3.6</oid><type>Integer32</type></entry></constantOids>",
				"<value> missing" },
			{ "<deviceTypes><deviceType><name>t</name><objType><name>x</name><trapDef>nope</trapDef>"
				+ "</objType></deviceType></deviceTypes>", "nope: No such trap definition" },
			{ "<deviceTypes><deviceType><name>t</name><objType><name>x</name><modbusSize>8</modbusSize>"
				+ "</objType></deviceType></deviceTypes>", "Invalid Modbus size: 8" },
			{ "<trapTargets><bogus/></trapTargets>", "bogus: Invalid element" },
		};
		int n = 0;
		for (String[] c : cases) {
			Errors errors = new Errors();
			File f = write("bad" + n++ + ".xml", "<settings>" + MODBUS + "<trapDefs/>" + c[0] + "</settings>");
			assertFalse(c[0], new SettingsFile(newProject(), errors).load(f));
			assertTrue(errors.messages + " lacks " + c[1], errors.messages.get(0).contains(c[1]));
		}
	}

	@Test
	public void legacyOidMapBecomesDeviceTypesAndDevices() throws Exception {
		String xml = "<settings><modbus><interface><name>default</name></interface></modbus><oidmap>"
				+ "<entry number='1' oid='1.3.6.1.4.1.1' description='Temperature' snmpType='Integer32' "
				+ "modbusType='Input' modbusSize='16' address='3' writable='true' slaveId='2'/>"
				+ "<entry number='4' oid='1.3.6.1.4.1.2' modbusType='Holding' modbusSize='32' address='10' slaveId='2'/>"
				+ "<entry number='1' oid='1.3.6.1.4.1.3' description='Temperature' snmpType='Integer32' "
				+ "modbusType='Input' modbusSize='16' address='3' slaveId='5'/>"
				+ "<entry number='4' oid='1.3.6.1.4.1.4' modbusType='Holding' modbusSize='32' address='10' slaveId='5'/>"
				+ "</oidmap></settings>";
		Errors errors = new Errors();
		Project p = newProject();
		SettingsFile settings = new SettingsFile(p, errors);
		assertTrue(errors.messages.toString(), settings.load(write("legacy.xml", xml)));
		// The generated names pass the loader's rule, so the converted settings load back.
		File out = tmp.newFile("legacy-saved.xml");
		assertTrue(settings.save(out));
		assertTrue(errors.messages.toString(), settings.load(out));

		// One device type and device per slave; the second type matches the first and is merged.
		assertEquals(1, p.getDeviceTypes().getSize());
		assertEquals(2, p.getDevices().getSize());
		VariableRegistry d1 = p.getDeviceTypes().find("d1");
		assertSame(d1, p.getDevices().findDevice("d2").getDeviceType());
		assertEquals(2, p.getDevices().findDevice("d1").getSlaveId());
		assertEquals(5, p.getDevices().findDevice("d2").getSlaveId());
		ModbusVariable temp = d1.getElementAt(0);
		assertEquals("o2", temp.getName());
		assertEquals(RegisterType.Input, temp.getModbusType());
		assertFalse("input registers are read-only", temp.isWritable());
		assertEquals(SnmpType.Integer32, temp.getSnmpType());
		assertEquals(4, d1.getElementAt(1).getRowCount());
	}

	/** entries on plc1 slave 12 and on plc11 slave 2 are two devices. */
	@Test
	public void legacyEntriesOfTwoInterfacesAndSlavesGiveTwoDevices() throws Exception {
		String xml = "<settings><modbus><interface><name>plc1</name></interface><interface><name>plc11</name>"
				+ "</interface></modbus><oidmap><entry modbusInterface='plc1' slaveId='12'/>"
				+ "<entry modbusInterface='plc11' slaveId='2'/></oidmap></settings>";
		Project p = newProject();
		assertTrue(new SettingsFile(p, new Errors()).load(write("clash.xml", xml)));
		assertEquals(2, p.getDevices().getSize());
	}

	/** a file that is refused leaves the settings as they were. */
	@Test
	public void refusedFileLeavesTheSettingsAsTheyWere() throws Exception {
		Project p = newProject();
		SettingsFile settings = new SettingsFile(p, new Errors());
		assertTrue(settings.load(write("in.xml", FULL)));
		assertFalse(settings.load(write("bad.xml", "<settings><deviceTypes><deviceType><name>t</name>"
				+ "<objType><name>x</name><modbusSize>17</modbusSize></objType></deviceType></deviceTypes></settings>")));
		checkFull(p);
	}
}
