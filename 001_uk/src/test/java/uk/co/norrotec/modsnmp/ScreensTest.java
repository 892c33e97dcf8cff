package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import app.AppContext;
import app.PropertyMap;
import gui.HelpViewer;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.Callback;
import uk.co.norrotec.util.ConsoleLogger;

/**
 * Drives the forms for Modbus interfaces, device types, object types and devices through their
 * buttons, and checks the model they change.
 */
public class ScreensTest {
	static final class Context implements AppContext {
		public Action getAction(String id) { return null; }
		public Action getHelpAction(String topic) { return null; }
		public HelpViewer getHelpViewer() { return new HelpViewer(null); }
		public JFrame getFrame() { return null; }
		public boolean isEditable() { return true; }
		public void addListener(Callback listener) { }
	}

	interface Step { void run() throws Exception; }

	static void edt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		Error[] error = new Error[1];
		SwingUtilities.invokeAndWait(() -> {
			try { step.run(); } catch (Exception e) { failure[0] = e; } catch (Error e) { error[0] = e; }
		});
		if (failure[0] != null) throw failure[0];
		if (error[0] != null) throw error[0];
	}

	static void click(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick();
				return;
			}
			if (child instanceof Container) {
				click((Container) child, text);
			}
		}
	}

	Project project;
	Context ctx;

	@Before
	public void setUp() throws Exception {
		project = new Project(null, new PropertyMap());
		ctx = new Context();
	}

	ModbusConnection addInterface(String name) throws Exception {
		ModbusInterfaceEditor ed = new ModbusInterfaceEditor(ctx, project.getInterfaceList(),
				ConsoleLogger.getInstance(), false);
		ed.nameField.setText(name);
		ed.hostField.setText("127.0.0.1");
		ed.getDefaultButton().doClick();
		return project.getInterfaceList().findInterface(name);
	}

	VariableRegistry addDeviceType(String name) throws Exception {
		DeviceTypeAddPanel add = new DeviceTypeAddPanel(ctx, project.getDeviceTypes());
		add.nameField.setText(name);
		add.getDefaultButton().doClick();
		return project.getDeviceTypes().find(name);
	}

	/** an interface is added, a second one of the same name and one without a name are not. */
	@Test
	public void modbusInterfaceAdd() throws Exception {
		edt(() -> {
			ModbusInterfaceEditor ed = new ModbusInterfaceEditor(ctx, project.getInterfaceList(),
					ConsoleLogger.getInstance(), false);
			ed.nameField.setText("plc");
			ed.hostField.setText("127.0.0.1");
			ed.portField.setValue(Integer.valueOf(1502));
			ed.getDefaultButton().doClick();
			assertEquals("Interface added", ed.statusBar.getMessage());
			ModbusConnection c = project.getInterfaceList().findInterface("plc");
			assertEquals("127.0.0.1:1502", c.getAddress());

			ed.nameField.setText("plc");
			ed.getDefaultButton().doClick();
			assertEquals("There is already an interface with name plc", ed.statusBar.getMessage());
			ed.nameField.setText("");
			ed.getDefaultButton().doClick();
			assertEquals("Name missing", ed.statusBar.getMessage());
			assertEquals(1, project.getInterfaceList().getSize());
		});
	}

	/** a device type is added with its flags; a duplicate name is refused. */
	@Test
	public void deviceTypeAdd() throws Exception {
		edt(() -> {
			DeviceTypeAddPanel add = new DeviceTypeAddPanel(ctx, project.getDeviceTypes());
			add.nameField.setText("Meter");
			add.writeSingleCheck.setValue(Boolean.TRUE);
			add.getDefaultButton().doClick();
			assertEquals("Device type added", add.form.getMessage());
			assertTrue(project.getDeviceTypes().find("Meter").isWriteSingle());
			add.getDefaultButton().doClick();
			assertEquals("There is already a device type with name Meter", add.form.getMessage());
			add.nameField.setText("");
			add.getDefaultButton().doClick();
			assertEquals("Name missing", add.form.getMessage());
		});
	}

	/** object types are added under the form's rules, and a bad size is refused. */
	@Test
	public void objectTypeAdd() throws Exception {
		edt(() -> {
			VariableRegistry type = addDeviceType("Meter");
			project.getDeviceTypes().getChangeNotifier().setSelection(type);
			AddObjectTypePanel add = new AddObjectTypePanel(ctx, project.getDeviceTypes(), project.getTrapDefs());

			add.nameField.setText("alarms");
			add.typeField.setValue(SnmpType.BITS);
			add.modbusTypeField.setValue(RegisterType.Coil);
			add.sizeField.sizeCombo.setSelectedText("2");
			add.bitNamesField.setValue(new String[] { "door", "fire" });
			add.getDefaultButton().doClick();
			ModbusVariable bits = type.getElementAt(0);
			assertEquals("alarms", bits.getName());
			assertEquals(2, bits.getBitNames().length);
			assertEquals("fire", bits.getBitNames()[1]);

			// A Float on a coil is moved to a holding register of 32 bits.
			add.resetFields();
			add.nameField.setText("level");
			add.modbusTypeField.setValue(RegisterType.Coil);
			add.typeField.setValue(SnmpType.Float);
			assertEquals(RegisterType.Holding, add.modbusTypeField.getValue());
			add.getDefaultButton().doClick();
			assertEquals(32, type.getElementAt(1).getModbusSize());

			// A counter is read-only.
			add.resetFields();
			add.nameField.setText("pulses");
			add.typeField.setValue(SnmpType.Counter32);
			assertNull(add.form.getMessage());
			add.getDefaultButton().doClick();
			assertFalse(type.getElementAt(2).isWritable());

			add.resetFields();
			add.nameField.setText("big");
			add.sizeField.sizeCombo.setSelectedText("64");
			add.getDefaultButton().doClick();
			assertEquals("Size: Must be 16 or 32", add.form.getMessage());
			add.nameField.setText("pulses");
			add.sizeField.sizeCombo.setSelectedText("16");
			add.getDefaultButton().doClick();
			assertEquals("There is already an object type with name pulses", add.form.getMessage());
			assertEquals(3, type.getSize());

			// Polling needs a lifetime: switching it on gives 1 s, a lifetime of 0 switches it off.
			add.pollCheckBox.setValue(Boolean.TRUE);
			assertEquals(1.0, (Double) add.lifetimeField.getValue(), 0.0);
			add.lifetimeField.setValue(Double.valueOf(0.0));
			assertEquals(Boolean.FALSE, add.pollCheckBox.getValue());
		});
	}

	/** the first device type added is the one Add and Edit Object Type take. */
	@Test
	public void firstDeviceTypeTakesObjectTypes() throws Exception {
		edt(() -> {
			AddObjectTypePanel add = new AddObjectTypePanel(ctx, project.getDeviceTypes(), project.getTrapDefs());
			ObjectTypeEditPanel edit = new ObjectTypeEditPanel(ctx, project.getDeviceTypes(), project.getTrapDefs());
			VariableRegistry type = addDeviceType("tank");
			add.nameField.setText("level");
			add.getDefaultButton().doClick();
			assertEquals(1, type.getSize());
			assertEquals(type, edit.selectedType);
		});
	}

	/** as the settings file wants, a BITS object type needs a name for every bit. */
	@Test
	public void bitsNeedANameForEveryBit() throws Exception {
		edt(() -> {
			VariableRegistry type = addDeviceType("Meter");
			AddObjectTypePanel add = new AddObjectTypePanel(ctx, project.getDeviceTypes(), project.getTrapDefs());
			add.nameField.setText("flags");
			add.typeField.setValue(SnmpType.BITS);
			add.bitNamesField.setValue(new String[] { "alarm", "trip" });
			add.getDefaultButton().doClick();
			assertEquals("Bit names: Name missing", add.form.getMessage());
			assertEquals(0, type.getSize());
		});
	}

	/** an object type is edited through Apply; an empty name is refused. */
	@Test
	public void objectTypeEdit() throws Exception {
		edt(() -> {
			VariableRegistry type = addDeviceType("Meter");
			ModbusVariable v = new ModbusVariable("level");
			type.add(v);
			ObjectTypeEditPanel edit = new ObjectTypeEditPanel(ctx, project.getDeviceTypes(), project.getTrapDefs());
			project.getDeviceTypes().getChangeNotifier().setSelection(type);
			type.getSelectionHolder().setSelection(v);
			assertEquals(v, edit.currentEntry);
			edit.nameField.setText("height");
			edit.addressField.setValue(Integer.valueOf(40));
			assertTrue(edit.hasChanges());
			edit.getDefaultButton().doClick();
			assertEquals("height", v.getName());
			assertEquals(40, v.getAddress());
			edit.nameField.setText("");
			edit.getDefaultButton().doClick();
			assertEquals("Name missing", edit.statusBar.getMessage());
			assertEquals("height", v.getName());
		});
	}

	/** The add device form is usable only while a device type and an interface exist. */
	@Test
	public void deviceFormNeedsTypeAndInterface() throws Exception {
		edt(() -> {
			DeviceAddPanel add = new DeviceAddPanel(ctx, project.getDevices(), project.getDeviceTypes(),
					project.getInterfaceList());
			assertFalse(add.getDefaultButton().isEnabled());
			addDeviceType("Meter");
			project.getDeviceTypes().fireChanged();
			assertFalse(add.getDefaultButton().isEnabled());
			addInterface("plc");
			assertTrue(add.getDefaultButton().isEnabled());
		});
	}

	/** a device is added on a type and interface, then edited; an empty name is refused. */
	@Test
	public void deviceAddAndEdit() throws Exception {
		edt(() -> {
			VariableRegistry type = addDeviceType("Meter");
			ModbusConnection plc = addInterface("plc");
			DeviceAddPanel add = new DeviceAddPanel(ctx, project.getDevices(), project.getDeviceTypes(),
					project.getInterfaceList());
			add.resetFields();
			add.nameField.setText("pump");
			add.slaveIdField.setValue(Integer.valueOf(3));
			add.getDefaultButton().doClick();
			assertEquals("Device added", add.form.getMessage());
			ModbusDevice pump = project.getDevices().findDevice("pump");
			assertEquals(type, pump.getDeviceType());
			assertEquals(plc, pump.getModbusInterface());
			assertEquals(3, pump.getSlaveId());
			add.getDefaultButton().doClick();
			assertEquals("There is already a device with name pump", add.form.getMessage());

			DeviceEditPanel edit = new DeviceEditPanel(ctx, project.getDevices(), project.getDeviceTypes(),
					project.getInterfaceList());
			project.getDevices().getDeviceListEvents().setSelection(pump);
			edit.nameField.setText("pump2");
			edit.slaveIdField.setValue(Integer.valueOf(7));
			edit.getDefaultButton().doClick();
			assertEquals("pump2", pump.getName());
			assertEquals(7, pump.getSlaveId());
			edit.nameField.setText("");
			edit.getDefaultButton().doClick();
			assertEquals("Name missing", edit.form.getMessage());
			assertEquals("pump2", pump.getName());

			// What the forms changed is what the settings file saves.
			File file = File.createTempFile("screens", ".xml");
			file.deleteOnExit();
			assertTrue(new SettingsFile(project, ConsoleLogger.getInstance()).save(file));
			String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			assertTrue(xml.contains("pump2"));
			assertTrue(xml.contains("Meter"));
			assertTrue(xml.contains("plc"));
		});
	}

	/** Deletes ask first; a device type in use is kept. */
	@Test
	public void deleteWithConfirmation() throws Exception {
		edt(() -> {
			VariableRegistry type = addDeviceType("Meter");
			addDeviceType("Spare");
			ModbusConnection plc = addInterface("plc");
			addInterface("spare");
			ModbusDevice pump = new ModbusDevice("pump");
			pump.setDeviceType(type);
			pump.setModbusInterface(plc);
			project.getDevices().addDevice(pump);

			InterfaceListPanel interfaces = new InterfaceListPanel(ctx, project.getInterfaceList(), project.getDevices());
			click(interfaces.getPanel(), "Delete All");
			assertEquals("Delete ALL interfaces?", interfaces.statusBar.getMessage());
			assertEquals(2, project.getInterfaceList().getSize());
			click(interfaces.statusBar, "Cancel");
			assertEquals(2, project.getInterfaceList().getSize());

			DeviceTypeEditor types = new DeviceTypeEditor(ctx, project.getDeviceTypes(), project.getDevices());
			project.getDeviceTypes().getChangeNotifier().setSelection(project.getDeviceTypes().find("Spare"));
			click(types.getPanel(), "Delete");
			assertEquals("Delete selected device types?", types.statusBar.getMessage());
			click(types.statusBar, "Cancel");
			assertNotNull(project.getDeviceTypes().find("Spare"));
			click(types.getPanel(), "Delete");
			click(types.statusBar, "Delete");
			assertNull(project.getDeviceTypes().find("Spare"));
			project.getDeviceTypes().getChangeNotifier().setSelection(type);
			click(types.getPanel(), "Delete");
			click(types.statusBar, "Delete");
			assertEquals("Device type Meter is in use", types.statusBar.getMessage());
			assertNotNull(project.getDeviceTypes().find("Meter"));

			// the device order is changed, then a device deleted after asking.
			ModbusDevice valve = new ModbusDevice("valve");
			valve.setDeviceType(type);
			valve.setModbusInterface(plc);
			project.getDevices().addDevice(valve);
			DeviceListPanel list = new DeviceListPanel(ctx, project.getDevices());
			list.list.setSelectedIndex(0);
			click(list.getPanel(), "Move Down");
			assertEquals(valve, project.getDevices().getElementAt(0));
			// A block moved onto its own place stays where it is.
			project.getDevices().moveDevices(0, 1, 0);
			assertEquals(valve, project.getDevices().getElementAt(0));
			click(list.getPanel(), "Delete");
			assertEquals(2, project.getDevices().getSize());
			click(list.statusBar, "Delete");
			assertEquals(1, project.getDevices().getSize());
			assertNull(project.getDevices().findDevice("pump"));
		});
	}

	/** an interface a device uses is kept, by Delete All too. */
	@Test
	public void interfaceInUseIsNotDeleted() throws Exception {
		edt(() -> {
			ModbusDevice pump = new ModbusDevice("pump");
			pump.setModbusInterface(addInterface("line1"));
			project.getDevices().addDevice(pump);
			InterfaceListPanel interfaces = new InterfaceListPanel(ctx, project.getInterfaceList(), project.getDevices());
			click(interfaces.getPanel(), "Delete All");
			click(interfaces.statusBar, "Delete All");
			assertEquals("Interface line1 is in use", interfaces.statusBar.getMessage());
			assertEquals(1, project.getInterfaceList().getSize());
		});
	}

	/** Edit Device Type applies its fields, refuses a taken name, deletes object types after asking. */
	@Test
	public void deviceTypeEdit() throws Exception {
		edt(() -> {
			VariableRegistry type = addDeviceType("Meter");
			addDeviceType("Pump");
			type.add(new ModbusVariable("level"));
			type.add(new ModbusVariable("flow"));
			DeviceTypeEditPanel edit = new DeviceTypeEditPanel(ctx, project.getDeviceTypes(), new PropertyMap());
			project.getDeviceTypes().getChangeNotifier().setSelection(type);
			edit.nameField.setText("Pump");
			click(edit.getPanel(), "Apply");
			assertEquals("There is already a device type with name Pump", edit.form.getMessage());
			edit.nameField.setText("Tank");
			edit.littleEndianCheck.setValue(Boolean.TRUE);
			click(edit.getPanel(), "Apply");
			assertEquals("Tank", type.getName());
			assertTrue(type.getBigValueSetting().getFlags().getHighBit());

			edit.table.setRowSelectionInterval(0, 0);
			click(edit.getPanel(), "Delete");
			assertEquals("Delete selected object types?", edit.form.getMessage());
			assertEquals(2, type.getSize());
			click(edit.form, "Delete");
			assertEquals(1, type.getSize());
			assertEquals("flow", type.getElementAt(0).getName());
		});
	}

	/** the Columns menu shows and hides object type columns and follows the setting. */
	@Test
	public void columnShowHide() throws Exception {
		edt(() -> {
			PropertyMap columns = new PropertyMap();
			DeviceTypeEditPanel panel = new DeviceTypeEditPanel(ctx, project.getDeviceTypes(), columns);
			int shown = panel.table.getColumnCount();
			JMenu menu = panel.createColumnsMenu("Columns", 'C');
			JCheckBoxMenuItem snmpType = (JCheckBoxMenuItem) menu.getItem(3);
			assertFalse(snmpType.isSelected());
			snmpType.doClick();
			assertEquals(Boolean.TRUE, columns.getProperty("snmptype").getSelection());
			assertEquals(shown + 1, panel.table.getColumnCount());
			columns.getProperty("snmptype").setSelection(Boolean.FALSE);
			assertFalse(snmpType.isSelected());
			assertEquals(shown, panel.table.getColumnCount());
		});
	}
}
