package uk.co.norrotec.modsnmp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import org.snmp4j.smi.OID;

import xml.AttributeHandler;
import config.ConfigWriter;
import config.Persistable;
import xml.ValueHandler;
import event.ListenerList;
import mib.MibWriter;
import modbus.protocol.RegisterMap;
import modbus.protocol.RegisterType;
import settings.Callbacks;
import uk.co.norrotec.util.Csv;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.ListComboBoxModel;

/**
 * A Modbus device type: a named, ordered list of object types (ModbusVariable) with the settings
 * that apply to all devices of the type. Object type n (from 1) is served under the device's
 * variables OID .3.n.
 */
public final class VariableRegistry implements Persistable, ListModel {

	/** The columns written by write and read back by load, in the order writeLines gives them. */
	private static final String[] CSV_KEYS = { "address", "name", "description", "type",
		"offset", "scale", "writable", "lifetime", "poll", "cacheWrite" };

	String name;
	private String description;
	final Callbacks bigValues;
	private boolean writeSingle;
	private boolean deviceIdentification;
	private final ArrayList<ModbusVariable> variables;
	private final ListenerList listeners;
	private final ListComboBoxModel selection;

	public VariableRegistry(String name) {
		this.name = name;
		description = "";
		bigValues = new Callbacks();
		writeSingle = false;
		deviceIdentification = false;
		variables = new ArrayList<ModbusVariable>();
		listeners = new ListenerList();
		selection = new ListComboBoxModel(this, false);
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/** The flags for values that span several registers. */
	public final Callbacks getBigValueSetting() {
		return bigValues;
	}

	public final boolean isWriteSingle() {
		return writeSingle;
	}

	public final void setWriteSingle(boolean writeSingle) {
		this.writeSingle = writeSingle;
	}

	public final boolean supportsDeviceIdentification() {
		return deviceIdentification;
	}

	public final void setDeviceIdentification(boolean deviceIdentification) {
		this.deviceIdentification = deviceIdentification;
	}

	/**
	 * The address layout of a device: each Modbus table has its own block of 65536 internal
	 * addresses, in the order of RegisterType, and every address of a table is allowed.
	 */
	public static RegisterMap getRegisterMap() {
		RegisterMap map = new RegisterMap();
		map.getInputRegisters().setRange(RegisterType.Input.ordinal() * 65536, 65536);
		map.getCoils().setRange(RegisterType.Coil.ordinal() * 65536, 65536);
		map.getDiscreteInputs().setRange(RegisterType.Discrete.ordinal() * 65536, 65536);
		return map;
	}

	/** The selected object type; the same model lists the object types. */
	public final ListComboBoxModel getSelectionHolder() {
		return selection;
	}

	public final ListComboBoxModel getObjectTypes() {
		return selection;
	}

	@Override
	public final int getSize() {
		return variables.size();
	}

	@Override
	public final ModbusVariable getElementAt(int index) {
		if (index < 0 || index >= variables.size()) {
			return null;
		}
		return variables.get(index);
	}

	public final int indexOf(ModbusVariable variable) {
		return variables.indexOf(variable);
	}

	/** The number of SNMP values the type gives a device: one per table row. */
	public final int getVariableCount() {
		int count = 0;
		for (ModbusVariable v : variables) {
			count += v.getRowCount();
		}
		return count;
	}

	public final void add(ModbusVariable variable) {
		variables.add(variable);
	}

	public final void removeVariable(ModbusVariable variable) {
		variables.remove(variable);
	}

	public final void clearVariables() {
		variables.clear();
	}

	/**
	 * Moves the object types from..to (inclusive) so that they stand before the one that was at
	 * dest, as DeviceList.moveDevices does for devices.
	 */
	public final void moveRange(int from, int to, int dest) {
		ArrayList<ModbusVariable> block = new ArrayList<ModbusVariable>();
		for (int i = from; i <= to; i++) {
			block.add(variables.remove(from));
		}
		if (dest > to) {
			dest -= block.size();
		}
		variables.addAll(dest, block);
	}

	/**
	 * Renames the selected object type.
	 *
	 * @throws HelpableException if the name is not a MIB name or another object type has it
	 */
	public final void rename(String newName) throws HelpableException {
		ModbusVariable current = (ModbusVariable) selection.getSelection();
		if (current == null) {
			return;
		}
		MibModuleSettings.validateName(newName, "Name");
		for (ModbusVariable v : variables) {
			if (v != current && v.getName().equals(newName)) {
				throw new HelpableException("There is already an object type with name " + newName);
			}
		}
		current.setName(newName);
	}

	/** Numbers the object types from 1, which gives each its OID below the variables node. */
	public final void complete() {
		for (int i = 0; i < variables.size(); i++) {
			variables.get(i).rebuildOid(i + 1);
		}
	}

	/** Tells the list listeners that the object types have changed. */
	public final void notifyChanged() {
		complete();
		listeners.fireContentsChanged(this, -1, 0);
	}

	/**
	 * Tests whether the given type has the same object types, in the same order. Names are not
	 * compared.
	 */
	public final boolean matches(VariableRegistry other) {
		if (other.variables.size() != variables.size()) {
			return false;
		}
		for (int i = 0; i < variables.size(); i++) {
			if (!variables.get(i).isSameAs(other.variables.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The internal address of a row in the layout of getRegisterMap: its zero-based Modbus
	 * address in the block of its table. Rows follow each other without gaps.
	 */
	public final int getAddress(ModbusVariable variable, int row) {
		int rowSize = variable.isBitType() ? variable.getModbusSize() : variable.getModbusSize() / 16;
		return variable.getModbusType().ordinal() * 65536 + variable.getAddress() + row * rowSize;
	}

	/** The address of a row as written in a register list: 400001 is holding register 0. */
	public final int displayAddress(ModbusVariable variable, int row) {
		int base;
		RegisterType type = variable.getModbusType();
		if (type == RegisterType.Holding) {
			base = 400001;
		} else if (type == RegisterType.Input) {
			base = 300001;
		} else if (type == RegisterType.Discrete) {
			base = 100001;
		} else {
			base = 1;
		}
		return base + getAddress(variable, row) % 65536;
	}

	/** Writes the object types of the device type to a MIB, each under variableOid.n. */
	public final void writeMibNodes(MibWriter w, String groupName, String prefix, OID variableOid,
			Map trapOids, String trapsGroupName, String trapsPrefix) {
		for (int i = 0; i < variables.size(); i++) {
			variables.get(i).exportToMib(w, groupName, prefix, i + 1,
					new OID(variableOid).append(i + 1), trapOids, trapsGroupName, trapsPrefix);
		}
	}

	/** Writes the registers as CSV: a header line, then one line per row or bit. */
	public final void write(BufferedWriter s) throws IOException {
		s.write(Csv.toCsvLine(CSV_KEYS));
		s.newLine();
		for (ModbusVariable v : variables) {
			v.writeLines(s, this);
		}
	}

	/**
	 * Adds the registers of a CSV file, whose first line names the columns. Consecutive rows
	 * that differ only in address become one table.
	 */
	public final void load(File file) throws IOException, HelpableException {
		BufferedReader r = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), "UTF-8"));
		int before = variables.size();
		try {
			String line = r.readLine();
			if (line == null) {
				return;
			}
			String[] keys = Csv.parseCsvLine(line);
			ModbusVariable prev = null;
			while ((line = r.readLine()) != null) {
				if (line.trim().equals("")) {
					continue;
				}
				prev = ModbusVariable.parseVariable(this, keys, Csv.parseCsvLine(line), prev);
			}
		} catch (HelpableException e) {
			// A file that is refused adds none of its registers
			variables.subList(before, variables.size()).clear();
			throw e;
		} finally {
			r.close();
			notifyChanged();
		}
	}

	@Override
	public final void addListDataListener(ListDataListener l) {
		listeners.addListener(l);
	}

	@Override
	public final void removeListDataListener(ListDataListener l) {
		listeners.removeListener(l);
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final void save(ConfigWriter w) {
		w.put("name", name);
		w.put("description", description);
		w.put("bigvalues", bigValues);
		w.put("singleWrite", writeSingle);
		w.put("supportsDeviceId", deviceIdentification);
		for (ModbusVariable v : variables) {
			w.put("objType", v);
		}
	}

	/** A handler for one "deviceType" element; the parsed type goes to handler. */
	static AttributeHandler createHandler(TrapDefinitionListModel trapDefs, ValueHandler handler) {
		return new TrapDefinitionConfigHandler(trapDefs, handler);
	}

	/** A handler for a device type file, whose trap definition names refer to project's. */
	static AttributeHandler createLoader(Project project, ValueHandler handler) {
		return new TrapDefinitionConfigHandler(project.trapDefs, handler);
	}
}
