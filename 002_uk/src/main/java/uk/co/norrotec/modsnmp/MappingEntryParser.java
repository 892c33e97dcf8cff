/*
 * Gathers the child elements of one mapping entry from XML, each child handler writing its parsed
 * value into a field of this parser. On finish it validates those fields and passes a built Oid
 * entry to the listener. Fields start at the defaults set in the constructor, so any child left
 * out keeps its default. Unknown child names get a null handler.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;
import app.snmp.ValueEntry;
import uk.co.norrotec.util.HelpException;
import xml.BooleanHandler;
import xml.DoubleHandler;
import xml.ElementHandler;
import xml.EnumHandler;
import xml.IntegerHandler;
import xml.StringHandler;
import xml.ValueListener;

final class MappingEntryParser extends ElementHandler {

	/**
	 * Used to look up the fallback interface named default in finish.
	 */
	InterfaceTable		owner;
	private ValueListener handler;
	OID				oid;
	int				first;
	int number;
	String			description;
	ValueEntry		snmpType;
	ModbusInterface		modbusInterface;
	int				slaveId;
	ValueType modbusType;
	int				modbusSize;
	int				address;
	double			offset;
	double			scale;
	boolean			writable;

	MappingEntryParser(InterfaceTable owner, ValueListener handler) {
		this.owner = owner;
		this.handler = handler;
		oid = null;
		first = 0;
		this.number = 1;
		description = "";
		snmpType = ValueEntry.Integer32;
		modbusInterface = null;
		slaveId = 1;
		modbusType = ValueType.Holding;
		modbusSize = 16;
		address = 0;
		offset = 0;
		scale = 1;
		writable = true;
	}

	@Override
	public final ElementHandler createChild(String name) {
		// Each numeric child is limited by the bounds given to its handler, e.g. slave ids 1 to
		// 255 and addresses 0 to 65535.
		if (name.equals("oid")) {
			return new StringHandler(new OidTextSetter(this));
		} else if (name.equals("first")) {
			return new IntegerHandler(0, 0x7fffffff, new FirstSetter(this));
		} else if (name.equals("number")) {
			return new IntegerHandler(1, 65536, new NumberSetter(this));
		} else if (name.equals("description")) {
			return new StringHandler(new DescriptionSetter(this));
		} else if (name.equals("snmpType")) {
			return new EnumHandler(ValueEntry.class, new SnmpTypeSetter(this));
		} else if (name.equals("modbusInterface")) {
			return new StringHandler(new InterfaceNameSetter(this));
		} else if (name.equals("slaveId")) {
			return new IntegerHandler(1, 255, new SlaveIdSetter(this));
		} else if (name.equals("modbusType")) {
			return new EnumHandler(ValueType.class, new ModbusTypeSetter(this));
		} else if (name.equals("modbusSize")) {
			// Sizes from 1 to 2000 pass here; for holding and input types, finish narrows them to
			// 16, 32 or 64.
			return new IntegerHandler(1, 2000, new IntegerValueListener2(this));
		} else if (name.equals("address")) {
			return new IntegerHandler(0, 65535, new AddressSetter(this));
		} else if (name.equals("writable")) {
			return new BooleanHandler(new BooleanValueListener(this));
		} else if (name.equals("offset")) {
			return new DoubleHandler(new OffsetSetter(this));
		} else if (name.equals("scale")) {
			return new DoubleHandler(new ScaleSetter(this));
		} else {
			return null;
		}
	}

	@Override
	public final void finish(String value) throws HelpException {
		// The entry element itself must carry no text, only child elements.
		if (!value.equals("")) {
			throw new HelpException("Value not allowed");
		}

		if (oid == null) {
			throw new HelpException("OID missing");
		}
		// An entry naming no interface falls back to the one named default; if that is absent too,
		// parsing fails.
		if (modbusInterface == null) {
			modbusInterface = owner.getInterface("default");
		}
		if (modbusInterface == null) {
			throw new HelpException("Modbus interface missing");
		}
		// A holding entry with size 8 is rejected here, while types other than holding and input
		// keep whatever size was given.
		if (modbusType == ValueType.Holding || modbusType == ValueType.Input) {
			if (modbusSize != 16 && modbusSize != 32 && modbusSize != 64) {
				throw new HelpException("Invalid Modbus size: " + modbusSize);
			}
		}
		// Discrete and input types are forced read-only; an input entry marked writable true ends
		// up read-only.
		if (modbusType == ValueType.Discrete || modbusType == ValueType.Input) {
			writable = false;
		}
		Oid entry = new Oid(oid, first, number);
		entry.description = description;
		entry.snmpType = snmpType;
		entry.modbusInterface = modbusInterface;
		entry.slaveId = slaveId;
		entry.modbusType = modbusType;
		entry.modbusSize = modbusSize;
		entry.address = address;
		entry.offset = offset;
		entry.scale = scale;
		entry.writable = writable;
		// Hands the finished entry to the listener given at construction; a HelpException thrown
		// above means no entry is sent.
		this.handler.accept(entry);
	}
}
