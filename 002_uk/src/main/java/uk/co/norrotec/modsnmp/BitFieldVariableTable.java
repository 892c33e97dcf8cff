/*
 * Holds one SNMP variable per entry of a source Oid and exposes the bits of those entries through
 * a flat address space that starts at the Oid's base address. An address maps to entry (address -
 * base) / bitsPerValue and to bit (address - base) % bitsPerValue, and toAddress maps an entry
 * index back to the address of its first bit. setBit rewrites one bit by reading the stored
 * variable, changing that bit and storing a new variable of the Oid's SNMP type, and getBit reads
 * a bit back. A slot that has not been filled yet counts as all zero bits when setBit first writes
 * it.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

import core.Limits;
import core.ViewContext;

public class BitFieldVariableTable extends VariableBinding2 {

    /**
     * Oid that supplies the base address, the entry count, the value type, the bits per entry and
     * the SNMP type used for every stored variable.
     */
    private final Oid source;
    private final ValueType type;
    /** Number of bits per entry. */
    private final int bitsPerValue;
    /**
     * One slot per entry of the source Oid; a slot stays null until setVariable or setBit fills
     * it.
     */
    private final Variable[] values;

    public BitFieldVariableTable(ViewContext context, Oid source) {
        super(context);
        this.source = source;
        values = new Variable[source.getLength()];
        type = source.getValueType();
        bitsPerValue = source.getBitsPerValue();
        Limits limits = getLimits();
        // The maximum of both the read limits and the write limits is set to 0x10000.
        limits.getReadLimits().setMaximum(0x10000);
        limits.getWriteLimits().setMaximum(0x10000);
    }

    @Override
    public final int toAddress(int index) {
        // Example: with base 100 and 16 bits per value, index 2 gives address 100 + 2 * 16 = 132.
        return source.getAddress() + index * bitsPerValue;
    }

    private int toIndex(int address) {
        assert address >= source.getAddress() : address;
        // Integer division picks the entry: with base 100 and 16 bits per value, address 137 gives
        // (137 - 100) / 16 = 2.
        return (address - source.getAddress()) / bitsPerValue;
    }

    private int toBitOffset(int address) {
        assert type == ValueType.Coil || type == ValueType.Discrete;
        assert address >= source.getAddress() : address;
        // The remainder picks the bit inside the entry: address 137 with base 100 and 16 bits per
        // value gives bit 5. The assertion requires the value type to be Coil or Discrete.
        return (address - source.getAddress()) % bitsPerValue;
    }

    @Override
    public final Variable getVariable(int index) {
        return values[index];
    }

    @Override
    public final void setVariable(int index, Variable value) {
        values[index] = value;
    }

    @Override
    public final int getTypeCode() {
        return 0;
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public final void setBit(int address, long value) {
        // Only 0 and 1 are accepted; each branch below sets the bit for a non-zero value and
        // clears it for zero.
        assert value == 0L || value == 1L : value;
        int index = toIndex(address);
        int bitOffset = toBitOffset(address);
        SnmpType snmpType = source.getSnmpType();
        switch (snmpType) {
        case Integer32:
            {
                // An empty slot counts as 0. Example: stored 0b1010 with bit 0 and value 1 gives
                // 0b1011; bit 1 with value 0 gives 0b1000.
                long v0 = values[index] == null ? 0 : values[index].toLong();
                long mask = 1L << bitOffset;
                long v1 = value != 0 ? (v0 | mask) : (v0 & ~mask);
                values[index] = new Integer32((int) v1);
                break;
            }
        case Counter32:
            {
                long v0 = values[index] == null ? 0 : values[index].toLong();
                long mask = 1L << bitOffset;
                long v1 = value != 0 ? (v0 | mask) : (v0 & ~mask);
                values[index] = new Counter32(v1);
                break;
            }
        case Unsigned32:
            {
                long v0 = values[index] == null ? 0 : values[index].toLong();
                long mask = 1L << bitOffset;
                long v1 = value != 0 ? (v0 | mask) : (v0 & ~mask);
                values[index] = new UnsignedInteger32((int) v1);
                break;
            }
        case TimeTicks:
            {
                long v0 = values[index] == null ? 0 : values[index].toLong();
                long mask = 1L << bitOffset;
                long v1 = value != 0 ? (v0 | mask) : (v0 & ~mask);
                values[index] = new TimeTicks(v1);
                break;
            }
        case Counter64:
            {
                long v0 = values[index] == null ? 0 : values[index].toLong();
                long mask = 1L << bitOffset;
                long v1 = value != 0 ? (v0 | mask) : (v0 & ~mask);
                values[index] = new Counter64(v1);
                break;
            }
        case Float:
            // Bit access is not defined for floating-point entries, so reaching this case is
            // treated as a programming error.
            throw new AssertionError("address " + address);
        case OctetString:
            {
                // Bits are numbered from the most significant bit of the first byte.
                byte[] bytes;
                // A missing value starts as enough zero bytes for bitsPerValue bits, rounded up:
                // 12 bits give (12 + 7) / 8 = 2 bytes.
                bytes = values[index] == null
                        ? new byte[(bitsPerValue + 7) / 8]
                        : ((OctetString) values[index]).getValue();
                int byteIndex = bitOffset / 8;
                // A shorter stored string is widened to bitsPerValue bits first.
                if (bytes.length <= byteIndex)
                    bytes = java.util.Arrays.copyOf(bytes, (bitsPerValue + 7) / 8);
                // Within a byte, bit offset 0 is the top bit: bit offset 10 gives byte 1, bit
                // index 8 - 1 - 2 = 5 and mask 0x20.
                int bitIndex = 8 - 1 - (bitOffset % 8);
                int mask = 1 << bitIndex;
                if (value != 0)
                    bytes[byteIndex] |= mask;
                else
                    bytes[byteIndex] &= ~mask;
                // A new OctetString is built around the changed bytes and replaces the entry's
                // slot.
                values[index] = new OctetString(bytes);
            }
            break;
        case Opaque:
            {
                byte[] bytes;
                // The bytes use the same most-significant-bit-first layout as the OctetString
                // case, and the result is stored as an Opaque value.
                bytes = values[index] == null
                        ? new byte[(bitsPerValue + 7) / 8]
                        : ((Opaque) values[index]).getValue();
                int byteIndex = bitOffset / 8;
                int bitIndex = 8 - 1 - (bitOffset % 8);
                int mask = 1 << bitIndex;
                if (value != 0)
                    bytes[byteIndex] |= mask;
                else
                    bytes[byteIndex] &= ~mask;
                values[index] = new Opaque(bytes);
            }
            break;
        default:
            // Every SNMP type that the Oid can report is expected to be handled by one of the
            // cases above.
            throw new AssertionError("Unreachable");
        }
    }

    @Override
    public final long getBit(int address) {
        // Reading needs the entry to be filled already; the assertion checks this only when
        // assertions are enabled.
        int index = toIndex(address);
        Variable variable = values[index];
        assert variable != null;
        int bitOffset = toBitOffset(address);
        long result;
        SnmpType snmpType = source.getSnmpType();
        switch (snmpType) {
        case OctetString:
        case Opaque:
            // Opaque values are read through OctetString and use the same
            // most-significant-bit-first numbering as setBit.
            OctetString value = (OctetString) variable;
            byte[] bytes = value.getValue();
            int byteIndex = bitOffset / 8;
            // Bits past the end of a shorter stored string read as 0.
            if (byteIndex >= bytes.length)
                result = 0;
            else {
                int bitIndex = 8 - 1 - (bitOffset % 8);
                int bitMask = 1 << bitIndex;
                result = ((bytes[byteIndex] & bitMask) != 0) ? 1 : 0;
            }
            break;
        case Float:
            throw new AssertionError("address " + address);
        default:
            {
                long data = variable.toLong();
                // Numeric types count bits from the least significant end, so bit 5 of 0b100000
                // reads as 1.
                result = (data >> bitOffset) & 1;
            }
            break;
        }
        result = (result != 0) ? 1 : 0;
        return result;
    }

}
