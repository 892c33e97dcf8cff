package uk.co.norrotec.modsnmp;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import config.ConfigWriter;
import config.Persistable;
import modbus.protocol.RegisterType;
import mib.MibWriter;
import org.snmp4j.smi.OID;
import snmp.agent.SnmpType;
import trap.TrapConfig;
import uk.co.norrotec.util.Csv;
import uk.co.norrotec.util.HelpableException;

/**
 * A variable that maps a Modbus register or bit range to an SNMP object. A
 * variable with a row count other than 1 is exported as a table with an index
 * column and a value column. A variable may have a trap definition.
 */
public final class ModbusVariable implements Persistable {

	/**
	 * Identifier used in the MIB object names; parseVariable replaces an invalid or missing one
	 * with "O" plus a number.
	 */
	private String name;
	/**
	 * Rows are numbered from 1 in a table; rowIndex maps them to zero-based indexes.
	 */
	private int rowCount; // 1 for a single value, otherwise a table
	String description;
	SnmpType snmpType;
	RegisterType modbusType;
	int modbusSize; // 1,16,32,64
	int address; // zero-based register or bit number
	double offset;
	double scale;
	boolean writable;
	TrapDefinition trapDef; // or null
	private String[] bitNames;
	int lifetime;
	boolean poll;
	boolean cacheWrite;
	private OID oid;

	/**
	 * Creates a Modbus variable with default parameters.
	 * 
	 * @param name the name of the variable
	 */
	public ModbusVariable(String name) {
		this.name = name;
		this.rowCount = 1;
		this.description = "";
		this.snmpType = SnmpType.Integer32;
		this.modbusType = RegisterType.Holding;
		this.modbusSize = 16;
		this.address = 0;
		this.offset = 0d;
		this.scale = 1d;
		this.writable = true;
		this.trapDef = null;
		this.bitNames = new String[0];
		this.lifetime = 0;
		this.poll = false;
		this.cacheWrite = true;
		this.oid = new OID();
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

	public final int getRowCount() {
		return rowCount;
	}

	public final void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * Maps an SNMP row number to a zero-based row index, or -1 if out of range. A single value
	 * accepts only row 0; a table accepts 1..rowCount. With rowCount 3, row 3 gives 2 and row 0
	 * gives -1.
	 */
	final int rowIndex(int row) {
		if (rowCount == 1) {
			return row == 0 ? 0 : -1;
		}
		return row <= 0 || row > rowCount ? -1 : row - 1;
	}

	public final SnmpType getSnmpType() {
		return snmpType;
	}

	public final void setSnmpType(SnmpType snmpType) {
		this.snmpType = snmpType;
		this.bitNames = resizeBitNames(bitNames, snmpType, modbusSize);
	}

	public final RegisterType getModbusType() {
		return modbusType;
	}

	public final void setModbusType(RegisterType modbusType) {
		this.modbusType = modbusType;
	}

	public final boolean isBitType() {
		return modbusType == RegisterType.Coil || modbusType == RegisterType.Discrete;
	}

	/**
	 * Only BITS variables need one name per bit. The array is padded with empty names or truncated
	 * to modbusSize; otherwise the same array is returned. Two names at size 16 give 16 entries,
	 * the last 14 empty.
	 */
	public static String[] resizeBitNames(
			String[] origin,
			SnmpType snmpType,
			int modbusSize) {
		String[] answer;
		if (snmpType != SnmpType.BITS || origin.length == modbusSize) {
			answer = origin;
		} else {
			answer = new String[modbusSize];
			for (int i = 0; i < modbusSize; i++) {
				answer[i] = i < origin.length ? origin[i] : "";
			}
		}
		return answer;
	}

	public final String[] getBitNames() {
		// A copy, so callers cannot change the stored names.
		return bitNames.clone();
	}

	public final void setBitNames(String[] bitNames) {
		// Stored as a copy, so later changes to the caller's array have no effect.
		this.bitNames = bitNames.clone();
	}

	public final int getModbusSize() {
		return modbusSize;
	}

	public final void setModbusSize(int modbusSize) {
		// Only register types are limited to 16, 32 or 64 bits; bit types accept any count. The
		// check reads modbusType, so set the type before the size.
		if ((modbusType == RegisterType.Holding || modbusType == RegisterType.Input) &&
				modbusSize != 16 && modbusSize != 32 && modbusSize != 64) {
			throw new IllegalArgumentException("Invalid modbusSize: " + modbusSize);
		}
		this.modbusSize = modbusSize;
		// Keeps one bit name per bit after the size changes.
		this.bitNames = resizeBitNames(bitNames, snmpType, modbusSize);
	}

	public final int getAddress() {
		return address;
	}

	public final void setAddress(int address) {
		this.address = address;
	}

	public final double getOffset() {
		return offset;
	}

	public final double getScale() {
		return scale;
	}

	/**
	 * Exact comparison: any offset other than 0 or scale other than 1 counts as scaled.
	 */
	public final boolean isScaled() {
		return offset != 0d || scale != 1d;
	}

	public final void setOffset(double offset) {
		this.offset = offset;
	}

	public final void setScale(double scale) {
		this.scale = scale;
	}

	public final boolean isWritable() {
		return writable;
	}

	public final void setWritable(boolean writable) {
		this.writable = writable;
	}

	public final TrapDefinition getTrapDef() {
		return trapDef;
	}

	public final void setTrapDef(TrapDefinition trapDef) {
		this.trapDef = trapDef;
	}

	public final int getLifetime() {
		return lifetime;
	}

	public final void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}

	public final boolean isPoll() {
		return poll;
	}

	public final void setPoll(boolean poll) {
		this.poll = poll;
	}

	public final boolean isCacheWrite() {
		return cacheWrite;
	}

	public final void setCacheWrite(boolean cacheWrite) {
		this.cacheWrite = cacheWrite;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return name;
	}

	/**
	 * Tests whether the given variable has the same description, row count,
	 * types, size, address, scaling and writability as this one. Other fields
	 * are not compared.
	 * 
	 * @param other the variable to compare with this one
	 * @return true if the compared fields are equal
	 */
	public final boolean isSameAs(ModbusVariable other) {
		// other.description must not be null.
		return other.description.equals(description) &&
				other.rowCount == rowCount &&
				other.snmpType == snmpType &&
				other.modbusType == modbusType &&
				other.modbusSize == modbusSize &&
				other.address == address &&
				other.offset == offset &&
				other.scale == scale &&
				other.writable == writable;
	}

	/**
	 * Recalculates the OID of the variable from its index. A table variable gets
	 * the suffix .1.2 appended. The result is obtained from {@link #getOid()}.
	 * 
	 * @param n the index of the variable in the list of variables
	 */
	public final void rebuildOid(int n) {
		// A single value gets the one sub-identifier n; a table gets n.1.2, the value column of
		// entry 1. With n = 5 this is 5, or 5.1.2 for a table.
		oid = new OID().append(n);
		if (rowCount != 1) {
			oid = oid.append(1).append(2);
		}
	}

	public final OID getOid() {
		return oid;
	}

	/**
	 * Exports the variable to the given MIB writer.
	 * 
	 * @param w           the writer for exporting
	 * @param moduleName  the parent of the object or table definition
	 * @param prefix      the prefix for the object names
	 * @param subId       the sub-identifier of the object under its parent
	 * @param baseOid     the OID of the variable
	 * @param trapConfigs the trap configurations, keyed by OID
	 * @param trapModule  the parent of the notification definition
	 * @param trapPrefix  the prefix for the notification name
	 */
	public final void exportToMib(
			MibWriter w,
			String moduleName,
			String prefix,
			int subId,
			OID baseOid,
			Map trapConfigs,
			String trapModule,
			String trapPrefix) {
		String access;
		String typestr = "";
		String name1 = prefix + name;
		String name2 = name1;
		final String col1suffix = "Index";
		final String col2suffix = "Value";
		// Float is exported as DisplayString, and Float32 and Float64 as OCTET STRING. A type not
		// listed leaves typestr empty.
		switch (snmpType) {
		case Integer32:
			typestr = "Integer32";
			break;
		case Unsigned32:
			typestr = "Unsigned32";
			break;
		case Gauge32:
			typestr = "Gauge32";
			break;
		case Counter32:
			typestr = "Counter32";
			break;
		case TimeTicks:
			typestr = "TimeTicks";
			break;
		case OctetString:
			typestr = "OCTET STRING";
			break;
		case BITS:
			typestr = "BITS";
			break;
		case Counter64:
			typestr = "Counter64";
			break;
		case Float:
			typestr = "DisplayString";
			break;
		case Float32:
			typestr = "OCTET STRING";
			break;
		case Float64:
			typestr = "OCTET STRING";
			break;
		default:
			break;
		}
		access = writable ? "read-write" : "read-only";
		w.writeComment("OID " + baseOid);
		if (rowCount == 1) {
			if (snmpType == SnmpType.BITS) {
				w.writeBitsObjectType(
						name1,
						moduleName,
						subId,
						bitNames,
						access,
						"current",
						description);
			} else {
				w.writeObjectType(
						name1,
						moduleName,
						subId,
						typestr,
						access,
						"current",
						description);
			}
		} else {
			String col1name = name2 + col1suffix;
			String col2name = name2 + col2suffix;
			String entryName = name2 + "Entry";
			String[] colnames = new String[] { col1name, col2name };
			String[] coltypes = new String[] { "Integer32", typestr };
			// The SEQUENCE name starts with a capital: "pTemp" gives "PTempEntry". name1 must not
			// be empty.
			String seqname = name1.substring(0, 1).toUpperCase() + name1.substring(1)
					+ "Entry";
			String tablename = name1 + "Table";
			w.writeTable(
					tablename,
					moduleName,
					subId,
					seqname,
					"current",
					description);
			w.writeRow(
					name1 + "Entry",
					tablename,
					1,
					seqname,
					"current",
					"Table entry",
					name1 + "Index");
			w.writeSequence(seqname, colnames, coltypes);
			w.writeIntegerObject(
					col1name,
					entryName,
					1,
					rowCount + "",
					"current",
					"Index");
			w.writeComment("OID " + new OID(baseOid).append(1));
			if (snmpType == SnmpType.BITS) {
				w.writeBitsObjectType(
						col2name,
						entryName,
						2,
						bitNames,
						access,
						"current",
						"Value");
			} else {
				w.writeObjectType(
						col2name,
						entryName,
						2,
						typestr,
						access,
						"current",
						"Value");
			}
			// For a table the notification refers to the value column, not the table.
			name2 += col2suffix;
		}
		if (trapDef != null) {
			// A trap definition needs trapConfigs to map baseOid to a TrapConfig. The notification
			// takes the last sub-identifier of that OID, and its name ends with that number.
			TrapConfig tc = (TrapConfig) trapConfigs.get(baseOid);
			baseOid = tc.getOid();
			subId = baseOid.last();
			LinkedList objects = new LinkedList();
			objects.add(name2);
			w.writeComment("OID " + baseOid);
			w.writeNotification(
					trapPrefix + trapDef.getName() + subId,
					trapModule,
					subId,
					"current",
					trapDef.getDescription(),
					objects);
		}
	}

	/**
	 * Determines whether the given combination of SNMP and Modbus types is allowed.
	 * 
	 * @param snmpType  the SNMP type of the variable
	 * @param modbusType  the Modbus type of the variable
	 * @param modbusSize the size in bits of the value
	 * @throws HelpableException if the combination of parameters is not allowable
	 */
	static void validateSize(SnmpType snmpType, RegisterType modbusType, int modbusSize) throws HelpableException {
		boolean ok = true;
		// Bit types reject TimeTicks and floats, allow any size for OctetString and BITS, at most
		// 64 bits for Counter64 and at most 32 otherwise. Register types need an exact size.
		switch (modbusType) {
		case Coil:
		case Discrete:
			switch (snmpType) {
			case TimeTicks:
				throw new HelpableException("TimeTicks cannot be used with Coil/Discrete");
			case OctetString:
			case BITS:
				break;
			case Float:
			case Float32:
			case Float64:
				throw new HelpableException("Float cannot be used with Coil/Discrete");
			case Counter64:
				ok = modbusSize <= 64;
				break;
			default:
				ok = modbusSize <= 32;
				break;
			}
			break;
		default:
			switch (snmpType) {
			case Integer32:
			case Unsigned32:
			case Gauge32:
			case Counter32:
			case TimeTicks:
				ok = modbusSize == 16 || modbusSize == 32;
				break;
			case OctetString:
			case BITS:
				ok = modbusSize == 16 || modbusSize == 32 || modbusSize == 64;
				break;
			case Counter64:
				ok = modbusSize == 64;
				break;
			case Float:
				ok = modbusSize == 32 || modbusSize == 64;
				break;
			case Float32:
				ok = modbusSize == 32;
				break;
			case Float64:
				ok = modbusSize == 64;
				break;
			default:
				break;
			}
			break;
		}
		if (!ok) {
			throw new HelpableException("Invalid Modbus size: " + modbusSize);
		}
	}

	final void writeLines(BufferedWriter s, VariableRegistry vr) throws IOException {
		String line;
		int address;
		String dataType;
		// One CSV line per table row. Its columns are the keys parseVariable reads.
		for (int i = 0; i < rowCount; i++) {
			address = vr.displayAddress(this, i);
			if (isBitType()) {
				// Bit types get one line per bit, at consecutive addresses, as unscaled "int1".
				for (int j = 0; j < modbusSize; j++) {
					line = Csv.toCsvLine(new String[] {
						Integer.toString(address + j),
						name,
						description,
						"int1",
						"0.0",
						"1.0",
						Boolean.toString(writable),
						Integer.toString(lifetime),
						Boolean.toString(poll),
						Boolean.toString(cacheWrite) });
					s.write(line);
					s.newLine();
				}
			} else {
				// Integer32 is written as signed "int", floats as "float", every other type as
				// unsigned "uint" of modbusSize bits.
				switch (snmpType) {
				case Integer32:
					dataType = "int" + modbusSize;
					break;
				case Float:
				case Float32:
				case Float64:
					dataType = "float" + modbusSize;
					break;
				default:
					dataType = "uint" + modbusSize;
					break;
				}
				line = Csv.toCsvLine(new String[] {
					Integer.toString(address),
					name,
					description,
					dataType,
					Double.toString(offset),
					Double.toString(scale),
					Boolean.toString(writable),
					Integer.toString(lifetime),
					Boolean.toString(poll),
					Boolean.toString(cacheWrite) });
				s.write(line);
				s.newLine();
			}
		}
	}

	static ModbusVariable parseVariable(
			VariableRegistry vr,
			String[] keys,
			String[] values,
			ModbusVariable prev)
			throws HelpableException {
		String name = null;
		String description = "";
		int displayAddress = -1;
		int actualAddress = -1;
		RegisterType modbusType = RegisterType.Holding;
		SnmpType snmpType = SnmpType.Integer32;
		int modbusSize = 16;
		double offset = 0.0;
		double scale = 1.0;
		int lifetime = 0;
		boolean writable = true;
		boolean poll = false;
		boolean cacheFlag = true;

		// Keys and values are paired by position; extra entries on the longer side are ignored. An
		// empty value leaves its default in place.
		for (int i = 0; i < keys.length && i < values.length; i++) {
			final String k = keys[i];
			final String v = values[i];
			if (v.equals("")) {
				continue; // Ignore any empty values
			}
			try {
				if (k.equalsIgnoreCase("name")) {
					name = v;

				} else if (k.equalsIgnoreCase("description")) {
					MibModuleSettings.validateText(v, k);
					description = v;

				} else if (k.equalsIgnoreCase("address")) {
					displayAddress = Integer.parseInt(v);
					// The display address selects the register type: 400001–465536 Holding,
					// 300001–365536 Input, 1–65536 Coil, 100001–165536 Discrete. 400010 gives
					// Holding address 9.
					if (displayAddress >= 400001 && displayAddress < 465537) {
						actualAddress = displayAddress - 400001;
						modbusType = RegisterType.Holding;
					} else if (displayAddress >= 300001 && displayAddress < 365537) {
						actualAddress = displayAddress - 300001;
						modbusType = RegisterType.Input;
					} else if (displayAddress > 0 && displayAddress < 65537) {
						actualAddress = displayAddress - 1;
						modbusType = RegisterType.Coil;
					} else if (displayAddress >= 100001 && displayAddress < 165537) {
						actualAddress = displayAddress - 100001;
						modbusType = RegisterType.Discrete;
					} else {
						throw new HelpableException("Invalid");
					}

				} else if (k.equalsIgnoreCase("type")) {
					// An unknown type leaves size and SNMP type unchanged. "int64" and "uint64" map
					// to Counter64, and both float sizes map to Float.
					if (v.equals("discrete")) {
						modbusSize = 1;
						snmpType = SnmpType.Unsigned32;

					} else if (v.equals("coil")) {
						modbusSize = 1;
						snmpType = SnmpType.Unsigned32;

					} else if (v.equals("int1") || v.equals("disc/coil")) {
						modbusSize = 1;
						snmpType = SnmpType.Unsigned32;
					} else if (v.equals("int16")) {
						modbusSize = 16;
						snmpType = SnmpType.Integer32;
					} else if (v.equals("uint16")) {
						modbusSize = 16;
						snmpType = SnmpType.Unsigned32;
					} else if (v.equals("int32")) {
						modbusSize = 32;
						snmpType = SnmpType.Integer32;
					} else if (v.equals("uint32")) {
						modbusSize = 32;
						snmpType = SnmpType.Unsigned32;
					} else if (v.equals("int64") || v.equals("uint64")) {
						modbusSize = 64;
						snmpType = SnmpType.Counter64;

					} else if (v.equals("float32")) {
						modbusSize = 32;
						snmpType = SnmpType.Float;
					} else if (v.equals("float64")) {
						modbusSize = 64;
						snmpType = SnmpType.Float;
					}

				} else if (k.equalsIgnoreCase("radix")) {
					// Depends on key order: a type key after radix overwrites the result.
					if (!v.equals("10") && snmpType == SnmpType.Integer32) {
						snmpType = SnmpType.Unsigned32;
					}

				} else if (k.equalsIgnoreCase("offset")) {
					offset = Double.parseDouble(v);

				} else if (k.equalsIgnoreCase("scale")) {
					scale = Double.parseDouble(v);

				} else if (k.equalsIgnoreCase("lifetime")) {
					lifetime = Integer.parseInt(v);
					if (lifetime < 0) {
						throw new HelpableException(k + ": Must be >= 0");
					}

				} else if (k.equalsIgnoreCase("write") ||
						k.equalsIgnoreCase("writable") ||
						k.equalsIgnoreCase("rw")) {
					writable = Boolean.parseBoolean(v);

				} else if (k.equalsIgnoreCase("poll")) {
					poll = Boolean.parseBoolean(v);

				} else if (k.equalsIgnoreCase("cacheWrite")) {
					cacheFlag = Boolean.parseBoolean(v);
				}

			} catch (NumberFormatException e) {
				throw new HelpableException(k + ": Number required");
			} catch (HelpableException e) {
				// Keeps the help id and prefixes the message with the key name.
				throw new HelpableException(e.getHelpId(), k + ": " + e.getMessage());
			}
		}

		// Process the values
		if (actualAddress < 0) {
			throw new HelpableException("Address missing");
		}
		ModbusVariable.validateSize(snmpType, modbusType, modbusSize);
		// Discrete and Input types and counters are read-only whatever the line says.
		if (modbusType == RegisterType.Discrete || modbusType == RegisterType.Input ||
				snmpType == SnmpType.Counter32 || snmpType == SnmpType.Counter64) {
			writable = false;
		}

		// A line at the address one row after prev's last row, matching it in every other field,
		// adds a row to prev instead of a new variable. A blank name or description counts as
		// matching. The merged row is not added to vr again.
		if (prev != null && vr.displayAddress(prev, prev.rowCount) == displayAddress) {
			if (name == null || prev.name.equals(name)) {
				if (description.equals("") || prev.description.equals(description)) {
					if (prev.modbusType == modbusType) {
						if (prev.snmpType == snmpType) {
							if (prev.modbusSize == modbusSize) {
								if (prev.offset == offset) {
									if (prev.scale == scale) {
										if (prev.lifetime == lifetime) {
											if (prev.writable == writable) {
												if (prev.poll == poll) {
													if (prev.cacheWrite == cacheFlag) {
														prev.rowCount++;
														return prev;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		if (name != null) {
			try {
				MibModuleSettings.validateName(name, "Name");

			} catch (HelpableException e) {
				// Not a valid name: use it as the description if there is none
				if (description.equals("")) {
					try {
						MibModuleSettings.validateText(name, "Name");
						description = name;
					} catch (HelpableException e1) {
						// Just ignore it
					}
				}
				name = null;
			}
		}
		if (name == null) {
			// Generated names count from the registry size: four variables give "o5".
			int id = vr.getSize() + 1;
			name = "o" + id;
		}

		// Construct parameterized instance
		ModbusVariable mvar = new ModbusVariable(name);
		mvar.rowCount = 1;
		mvar.description = description;
		mvar.modbusType = modbusType;
		// modbusType must be set before setModbusSize, which validates against it. The SNMP type
		// goes before the size so the bit names get sized for BITS.
		mvar.setSnmpType(snmpType);
		mvar.setModbusSize(modbusSize);
		mvar.address = actualAddress;
		mvar.offset = offset;
		mvar.scale = scale;
		mvar.lifetime = lifetime;
		mvar.writable = writable;
		mvar.poll = poll;
		mvar.cacheWrite = cacheFlag;

		vr.add(mvar);
		return mvar;
	}

	/**
	 * @see config.Persistable#save(config.ConfigWriter)
	 */
	@Override
	public final void save(ConfigWriter w) {
		w.put("name", name);
		w.put("description", description);
		w.put("snmpType", snmpType.toString());
		if (snmpType == SnmpType.BITS) {
			StringBuilder b = new StringBuilder();
			// Each bit name is followed by one space, including the last.
			for (String s: bitNames) {
				b.append(s);
				b.append(' ');
			}
			w.put("bitnames", b.toString());
		}
		// The row count is saved under the key "number".
		w.put("number", rowCount);
		w.put("modbusType", modbusType.toString());
		w.put("modbusSize", modbusSize);
		w.put("address", address);
		w.put("offset", offset);
		w.put("scale", scale);
		w.put("lifetime", lifetime);
		w.put("writable", writable);
		if (trapDef != null) {
			// Only the trap definition's name is saved.
			w.put("trapDef", trapDef.getName());
		}
		w.put("poll", poll);
		w.put("cacheWrite", cacheWrite);
	}
}
