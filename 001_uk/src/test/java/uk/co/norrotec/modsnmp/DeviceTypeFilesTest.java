package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.smi.OID;

import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.Csv;
import uk.co.norrotec.util.HelpableException;
import xml.XmlFiles;

/** A-12..A-15 and A-24: device type files, register CSV and MIB files. */
public class DeviceTypeFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A device type with a 4-row table that has a trap, and a coil. */
	static Project meterProject() throws Exception {
		Project p = SettingsFileTest.newProject();
		TrapDefinition alarm = new TrapDefinition("alarm", new SettingsFileTest.Errors());
		alarm.setDescription("Alarm raised");
		p.trapDefs.add(alarm);
		p.trapDefs.rebuild();
		VariableRegistry meter = new VariableRegistry("meter");
		ModbusVariable volts = new ModbusVariable("volts");
		volts.setRowCount(4);
		volts.setModbusSize(32);
		volts.setAddress(100);
		volts.setDescription("Voltage");
		volts.setTrapDef(alarm);
		meter.add(volts);
		ModbusVariable relay = new ModbusVariable("relay");
		relay.setModbusType(RegisterType.Coil);
		relay.setModbusSize(1);
		relay.setSnmpType(SnmpType.Unsigned32);
		relay.setAddress(7);
		meter.add(relay);
		p.deviceTypes.add(meter);
		return p;
	}

	@Test
	public void deviceTypeSavesToItsOwnFileAndLoadsBack() throws Exception {
		Project p = meterProject();
		File f = tmp.newFile("meter.xml");
		XmlFiles.save("deviceType", p.deviceTypes.find("meter"), f);

		List<VariableRegistry> loaded = new ArrayList<VariableRegistry>();
		XmlFiles.load("deviceType", VariableRegistry.createLoader(p, v -> loaded.add((VariableRegistry) v)), f);
		VariableRegistry back = loaded.get(0);
		assertEquals("meter", back.getName());
		assertTrue(back.matches(p.deviceTypes.find("meter")));
		assertEquals(p.trapDefs.findByName("alarm"), back.getElementAt(0).getTrapDef());
	}

	static String fields(String line) throws HelpableException {
		return String.join(",", Csv.parseCsvLine(line));
	}

	@Test
	public void registersExportToCsvAndImportBack() throws Exception {
		VariableRegistry meter = meterProject().deviceTypes.find("meter");
		ModbusVariable energy = new ModbusVariable("energy");
		energy.setSnmpType(SnmpType.Counter64);
		energy.setModbusSize(64);
		energy.setAddress(200);
		meter.add(energy);
		File csv = tmp.newFile("meter.csv");
		try (BufferedWriter w = Files.newBufferedWriter(csv.toPath(), StandardCharsets.UTF_8)) {
			meter.write(w);
		}
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		assertEquals("address,name,description,type,offset,scale,writable,lifetime,poll,cacheWrite", fields(lines.get(0)));
		// A table gives a line per row, two registers apart; a bit type a line per bit.
		assertEquals("400101,volts,Voltage,int32,0.0,1.0,true,0,false,true", fields(lines.get(1)));
		assertEquals("400103,volts,Voltage,int32,0.0,1.0,true,0,false,true", fields(lines.get(2)));
		assertEquals("8,relay,,int1,0.0,1.0,true,0,false,true", fields(lines.get(5)));

		VariableRegistry back = new VariableRegistry("copy");
		back.load(csv);
		assertEquals(3, back.getSize());
		assertEquals(SnmpType.Counter64, back.getElementAt(2).getSnmpType());
		assertEquals(64, back.getElementAt(2).getModbusSize());
		ModbusVariable volts = back.getElementAt(0);
		assertEquals(4, volts.getRowCount());
		assertEquals(100, volts.getAddress());
		assertEquals(RegisterType.Holding, volts.getModbusType());
		assertEquals(RegisterType.Coil, back.getElementAt(1).getModbusType());
		assertEquals(7, back.getElementAt(1).getAddress());
	}

	@Test
	public void badCsvIsRefusedWithItsMessage() throws Exception {
		String[][] cases = {
			{ "address,name\n400001,te\"st\n", "char 10: Unescaped quote" },
			{ "name,type\ntemp,int16\n", "Address missing" },
			{ "address,lifetime\n400001,-1\n", "lifetime: Must be >= 0" },
		};
		int n = 0;
		for (String[] c : cases) {
			File f = tmp.newFile("bad" + n++ + ".csv");
			Files.write(f.toPath(), c[0].getBytes(StandardCharsets.UTF_8));
			try {
				new VariableRegistry("t").load(f);
				fail(c[0]);
			} catch (HelpableException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
			}
		}
	}

	@Test
	public void mibFileDescribesTheDeviceTableAndTrap() throws Exception {
		Project p = meterProject();
		ModbusDevice d = new ModbusDevice("m1");
		d.setDeviceType(p.deviceTypes.find("meter"));
		p.devices.addDevice(d);
		File mib = tmp.newFile("ACME-GW-MIB.txt");
		p.getMibGenerator().generate(mib, "ACME-GW", p.getMibOid());

		String text = new String(Files.readAllBytes(mib.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("ACME-GW-MIB DEFINITIONS ::= BEGIN"));
		assertTrue(text, text.contains("acmeGwMib MODULE-IDENTITY"));
		assertTrue(text, text.contains("dm1VvoltsTable"));
		assertTrue(text, text.contains("dm1VvoltsValue"));
		assertTrue(text, text.contains("dm1Vrelay"));
		assertTrue(text, text.contains("NOTIFICATION-TYPE"));
		assertTrue(text, text.contains("OID " + new OID(p.getBaseOid()).append("1.1.3.1")));
	}

	/** a device type loaded over one of the same name is used by that one's devices. */
	@Test
	public void loadedDeviceTypeIsUsedByTheDevicesOfTheOneItReplaces() throws Exception {
		ModSnmpApplication app = new ModSnmpApplication(new String[0]);
		VariableRegistry old = new VariableRegistry("pump");
		app.project.deviceTypes.add(old);
		ModbusDevice d = new ModbusDevice("pumpA");
		d.setDeviceType(old);
		app.project.devices.addDevice(d);
		File f = tmp.newFile("pump.xml");
		XmlFiles.save("deviceType", old, f);
		XmlFiles.load("deviceType", VariableRegistry.createLoader(app.project,
				new DeviceTypeReceiver(new DeviceTypeLoadTask(app, app.project.deviceTypes, f))), f);
		assertSame(app.project.deviceTypes.find("pump"), d.getDeviceType());
	}

	/** a CSV file that is refused adds none of its registers. */
	@Test
	public void refusedCsvAddsNoRegisters() throws Exception {
		File f = tmp.newFile("bad.csv");
		Files.write(f.toPath(), "address,name\n400001,ok\n400002,te\"st\n".getBytes(StandardCharsets.UTF_8));
		VariableRegistry t = new VariableRegistry("t");
		try {
			t.load(f);
			fail();
		} catch (HelpableException e) {
			assertEquals(0, t.getSize());
		}
	}
}
