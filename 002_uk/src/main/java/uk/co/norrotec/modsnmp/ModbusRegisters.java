package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

import modbus.ViewContext;
import app.snmp.OctetStringFactory;
import app.snmp.ValueEntry;

/**
 * Class to implement an array of Modbus register values, associated with an OID
 */
public class ModbusRegisters extends VariableBinding2 {
	private final ViewContext context;
	private final Oid oid;
	/**
	 * bits must be a multiple of 8; each conversion asserts this.
	 */
	private final int bits;

	private final Variable[] variables;

	/**
	 * Constructor
	 */
	public ModbusRegisters(ViewContext viewContext, Oid oid) {
		super(viewContext);
		this.context = viewContext;
		this.oid = oid;
		this.variables = new Variable[oid.getCount()];
		this.bits = oid.getBits();
	}

	/**
	 * Get the modbus address of an element.
	 */
	@Override
	public int addressOf(int index) {
		assert (bits % 8 == 0);
		int bytes = bits / 8;
		// For example, with bits 32, bytes is 4. If slotSize(4) returns 2 and the offset is 100,
		// index 3 maps to address 106.
		int size = context.slotSize(bytes);
		return oid.getOffset() + index * size;
	}

	/**
	 * Convert an address to an array index.
	 */
	private int indexOf(int address) {
		assert (address >= oid.getOffset()) : address;
		int offset = address - oid.getOffset();
		assert (bits % 8 == 0);
		// This is the inverse of addressOf. An address inside a slot rounds down to that slot's
		// index.
		return offset / context.slotSize(bits / 8);
	}

	/**
	 * Get the variable at the specified index.
	 */
	@Override
	public Variable getVariable(int index) {
		return variables[index];
	}

	/**
	 * Set the variable at the specified index.
	 */
	@Override
	public void setVariable(int index, Variable var) {
		variables[index] = var;
	}

	/**
	 * Get the number of bytes in a register.
	 */
	@Override
	public int getByteSize() {
		assert (bits % 8 == 0);
		return bits / 8;
	}

	/**
	 * Check whether the type is floating point
	 */
	@Override
	public boolean isFloat() {
		if (oid.getValueType() == ValueEntry.Float) {
			return true;
		}

		return false;
	}

	/**
	 * Convert the supplied double value to a modbus value and store at the
	 * specified address.
	 */
	@Override
	public void setFloat(int address, double value) {
		assert (oid.getValueType() == ValueEntry.Float);
		assert (bits == 32) || (bits == 64);
		int index = indexOf(address);

		if (oid.isScaled()) {
			// Stored = (value + offset) / scale, and getFloat inverts it. With scale 10 and offset
			// 0, 25.0 is stored as 2.5.
			value = (value + oid.getScaleOffset()) / oid.getScale();
		}

		String str;

		if (bits == 32) {
			// 32-bit registers narrow the value to float first, so the text carries only float
			// precision.
			str = Float.toString((float) value);
		} else {
			str = Double.toString(value);
		}

		// Floating values are held as decimal text in an OctetString, not as raw bytes.
		variables[index] = OctetStringFactory.create(str);
	}

	/**
	 * Convert the value to an SNMP variable of the correct type and store at
	 * the specified address.
	 */
	@Override
	public void setLong(int address, long value) {
		int index = indexOf(address);

		switch (oid.getValueType()) {
		case Float:
			throw new AssertionError("address " + address);

		case Integer32:
			if (oid.isScaled()) {
				// Only Integer32 casts to int before scaling, so bits above 32 are dropped before
				// the offset is added.
				value = Math.round(((int) value + oid.getScaleOffset()) / oid.getScale());
			}

			variables[index] = new Integer32((int) value);
			break;

		case Counter32:
			if (oid.isScaled()) {
				value = Math.round((value + oid.getScaleOffset()) / oid.getScale());
			}

			// Only the low 32 bits are kept, so -1 is stored as 4294967295.
			variables[index] = new Counter32(value & 0xffffffffL);
			break;

		case Unsigned32:
			if (oid.isScaled()) {
				value = Math.round((value + oid.getScaleOffset()) / oid.getScale());
			}

			variables[index] = new UnsignedInteger32(value & 0xffffffffL);
			break;

		case TimeTicks:
			if (oid.isScaled()) {
				value = Math.round((value + oid.getScaleOffset()) / oid.getScale());
			}

			variables[index] = new TimeTicks(value & 0xffffffffL);
			break;

		case Counter64:
			if (oid.isScaled()) {
				value = Math.round((value + oid.getScaleOffset()) / oid.getScale());
			}

			variables[index] = new Counter64(value);
			break;

		case OctetString:
			// The bytes are big-endian and only the low bits survive. With bits 16, 0x1234 becomes
			// {0x12, 0x34}.
			byte[] octetStringBytes = new byte[(bits + 7) / 8];

			for (int i = octetStringBytes.length - 1; i >= 0; i--) {
				octetStringBytes[i] = (byte) value;
				value >>= 8;
			}

			variables[index] = new OctetString(octetStringBytes);
			break;

		case Opaque:
			byte[] opaqueBytes = new byte[(bits + 7) / 8];

			for (int i = opaqueBytes.length - 1; i >= 0; i--) {
				opaqueBytes[i] = (byte) value;
				value >>= 8;
			}

			variables[index] = new Opaque(opaqueBytes);
			break;

		default:
			throw new AssertionError("Unreachable");
		}
	}

	/**
	 * Convert the value at the specified address to a double value.
	 */
	@Override
	public double getFloat(int address) {
		assert (oid.getValueType() == ValueEntry.Float);
		assert (bits == 32) || (bits == 64);
		int index = indexOf(address);
		Variable v = variables[index];
		assert (v != null);
		assert (v.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING);

		// The float is recovered by parsing the stored text, using the value type's format.
		String str = oid.getValueType().format(v);
		double d;

		if (bits == 32) {
			d = Float.parseFloat(str);
		} else {
			d = Double.parseDouble(str);
		}

		if (oid.isScaled()) {
			d = (d * oid.getScale()) - oid.getScaleOffset();
		}

		return d;
	}

	/**
	 * Convert the value at the specified address to a long value.
	 */
	@Override
	public long getLong(int address) {
		int index = indexOf(address);
		Variable v = variables[index];
		assert (v != null);

		long value;

		switch (oid.getValueType()) {
		case Float:
			throw new AssertionError("address " + address);
		case OctetString:
		case Opaque:
			OctetString oct = (OctetString) v;
			byte[] bytes = oct.getValue();
			value = 0;

			for (int i = 0; i < bytes.length; ++i) {
				// This rebuilds the big-endian bytes written by setLong without sign extension, so
				// {0xff, 0xff} gives 65535.
				value = (value << 8) | ((int) bytes[i] & 0xff);
			}

			break;
		default:
			value = v.toLong();

			if (oid.isScaled()) {
				// This inverts the scaling in setLong and rounds to the nearest whole number.
				value = Math.round((value * oid.getScale()) - oid.getScaleOffset());
			}

			break;
		}

		return value;
	}
}
