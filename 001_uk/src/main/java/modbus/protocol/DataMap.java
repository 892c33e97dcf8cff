package modbus.protocol;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

import uk.co.norrotec.util.Bytes;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.LongLimits;

/**
 * Class DataMap associates Modbus addresses with the actual data it
 * corresponds to, in the form of coils or registers of 1, 2, 4 or 8
 * bytes.
 */
public abstract class DataMap
{
	BigValueFlags flags;
	private RegisterMap layout;


	/**
	 * Constructs with the specified flags and register map. Null
	 * arguments are replaced by default objects.
	 * @param flags The flags, or null for default flags.
	 * @param config The register map, or null for a default map.
	 */
	public DataMap(BigValueFlags flags, RegisterMap config)
	{
		if (flags == null)
			flags = new BigValueFlags();
		if (config == null)
			config = new RegisterMap();
		this.flags = flags;
		this.layout = config;
	}


	/**
	 * Sets the value of the register (or coil) with the given
	 * address. The default implementation always throws an exception.
	 * @param address The address of the register or coil.
	 * @param value The new value of the register or coil.
	 */
	public void setValue(int address, long value)
		throws ModbusException
	{
		throw new IllegalStateException("Method setValue not implemented");
	}


	/**
	 * Returns the value of the register (or coil) with the given
	 * address. The default implementation always throws an exception.
	 * @param address The address of the register or coil.
	 * @return The value of the register or coil.
	 */
	public long getValue(int address)
		throws ModbusException
	{
		throw new IllegalStateException("Method getValue not implemented");
	}


	/**
	 * Returns the size of the value at the given address, in
	 * bytes. The result is 0 for a coil or discrete input, otherwise
	 * 1, 2, 4 or 8.
	 * <p>
	 * This default implementation assumes that values are two bytes
	 * in size (one register).
	 * @param address The address of the register or coil.
	 * @return The size of the value, in bytes.
	 */
	public int getValueSize(int address)
		throws ModbusException
	{
		return 2;
	}


	/**
	 * Returns whether values are treated as signed when they are
	 * formatted for the trace log. This default implementation
	 * returns true.
	 */
	public boolean isSigned()
	{
		return true;
	}


	/**
	 * Returns the array of used addresses, in ascending order. The
	 * corresponding sizes are available in the array returned by
	 * {@link #getValueSizes}. The default implementation always
	 * throws an exception.
	 * @return The array of addresses for which values are held.
	 */
	public int[] getAddresses()
	{
		throw new IllegalStateException("Method getAddresses not implemented");
	}


	/**
	 * Returns the array of value sizes corresponding to the
	 * addresses returned by {@link #getAddresses}. The default
	 * implementation always throws an exception.
	 * @return The array of sizes corresponding to the addresses for
	 * which values are held.
	 */
	public int[] getValueSizes()
	{
		throw new IllegalStateException("Method getValueSizes not implemented");
	}


	/**
	 * Returns the address that follows a value of the given size.
	 * @param address The address of the value.
	 * @param scode The size of the value.
	 * @return The address following the value.
	 */
	private int nextAddress(int address, int scode)
	{
		// The step in addresses comes from the flags' count for the size, not from the byte size
		// itself.
		return address + flags.countFor(scode);
	}


	/**
	 * Returns the end address reached after stepping over a number of
	 * values.
	 * @param start The address of the first coil/register.
	 * @param count The number of coils/register.
	 * @param ctx The address range involved.
	 * @return The end address.
	 */
	public final int getRegisterCountEnd(int start, int count, AddressBlock ctx)
	{
		RegisterCursor info;

		// A count of zero or less steps over nothing.
		info = new RegisterCursor(this,start,ctx);
		while (count > 0)
		{
			info.next();
			--count;
		}
		return info.getEndAddress();
	}


	/**
	 * Returns the number of message bytes taken by a number of
	 * values.
	 * @param start The address of the first coil/register.
	 * @param count The number of coils/register.
	 * @param ctx The address range involved.
	 * @return The number of bytes.
	 */
	public final int getRegisterCountStart(int start, int count, AddressBlock ctx)
	{
		RegisterCursor info;

		info = new RegisterCursor(this,start,ctx);
		while (count > 0)
		{
			info.next();
			--count;
		}
		return info.getByteCount();
	}


	/**
	 * Returns the number of values that are stepped over from the
	 * start address until the requested end address is reached. A
	 * warning is given if the transfer ends in the middle of a
	 * register.
	 * @param start The address of the first coil or register
	 * @param requested The requested end address.
	 * @param ctx The address range involved.
	 * @return The number of values.
	 */
	public final int countUntilRegister(int start, int requested, AddressBlock ctx)
		throws ModbusException
	{
		RegisterCursor info;
		int result = 0;

		info = new RegisterCursor(this,start,ctx);
		// If start already reaches the requested address, the result is 0.
		while (info.getEndAddress() < requested)
		{
			info.next();
			++result;
		}
		// An end beyond the requested address means the last value straddles it, and this is
		// reported as warning M003.
		if (info.getEndAddress() != requested)
		{
			int last = info.getAddress();
			ModbusErrors.throwWarning("M003",
				"Transfer ends in middle of register " + last
				+ " (message address "
				+ ctx.toMessageAddress(new Range(last,0)) + ")");
		}
		return result;
	}


	/**
	 * Extracts a value of the given size from an array of bytes.
	 * @param sizeCode The size code: 0, 1, 2, 4 or 8.
	 * @param src The source array of bytes.
	 * @param off The offset, in bytes, within the array of the byte
	 * containing the start of the value.
	 * @param bit The bit number within the byte.
	 * @return The value as extracted from the array.
	 */
	final long readValue(int sizeCode, byte[] src, int off, int bit)
	{
		byte[] split;

		// Size 0 is a single bit within a byte, where bit 0 is the least significant.
		if (sizeCode == 0) // Bit variable
		{
			if ((src[off] & (1 << bit)) != 0)
				return 1;
			return 0;
		}
		split = extractBytes(src,off,sizeCode);
		switch (sizeCode)
		{
		case 1:
			// Only the 1-byte case is masked here, to 0..255.
			return split[0] & 0xFF;
		case 2:
			return Bytes.getShort(split,0);
		case 4:
			return Bytes.getInt(split,0);
		case 8:
			return Bytes.getLong(split,0);
		default:
			throw new IllegalStateException("Bad size: " + sizeCode);
		}
	}


	/**
	 * Masks a register value according to the value size.
	 * @param value The value to mask.
	 * @param sizeCode The size code, 0, 1, 2, 4 or 8.
	 * @return The masked value.
	 */
	private static long maskValue(long value, int sizeCode)
	{
		switch (sizeCode)
		{
		// For example, a value of -1 with size 2 gives 0xFFFF, which is 65535.
		case 0: return value & 1L;
		case 1: return value & 0xFFL;
		case 2: return value & 0xFFFFL;
		case 4: return value & 0xFFFFFFFFL;
		case 8: return value;
		default: throw new IllegalStateException("Bad size: " + sizeCode);
		}
	}


	/**
	 * Formats a value as a string in a particular radix. A radix of
	 * -1 gives the value's bytes decoded as UTF-8 text.
	 */
	private static String formatValue(long value, int sizeCode,
		boolean sign, int radix)
	{
		String result;
		switch (radix)
		{
		case -1:
			// The low sizeCode bytes are taken with the most significant first, so 0x0102 with
			// size 2 gives bytes 01 02. Size 0 gives an empty string.
			byte[] data = new byte[sizeCode];
			for (int n = data.length - 1 ; n >= 0 ; --n)
			{
				data[n] = (byte)value;
				value >>= 8;
			}
			try
			{
				return new String(data,"UTF-8");
			}
			catch (UnsupportedEncodingException ex)
			{
				// Every Java platform supports UTF-8, so this cannot happen.
				throw new AssertionError("Unreachable");
			}
		case 10:
			if (sign)
				result = value + "";
			else if (sizeCode == 8 && value < 0)
			{
				// A negative 8-byte value cannot be masked into a long, so BigInteger arithmetic
				// gives its unsigned form.
				BigInteger v = BigInteger.valueOf(value);
				BigInteger r = v.add(LongLimits.UNSIGNED_LONG_RANGE);
				result = r.toString();
			}
			else
				result = maskValue(value,sizeCode) + "";
			break;
		case 8:
			result = Long.toOctalString(maskValue(value,sizeCode));
			break;
		case 16:
			result = Long.toHexString(maskValue(value,sizeCode));
			break;
		case 2:
			result = Long.toBinaryString(maskValue(value,sizeCode));
			// This pads to sizeCode*8 digits, so 5 with size 1 gives "00000101". Size 0 gets no
			// padding.
			while (result.length() < sizeCode<<3)
				result = "0" + result;
			break;
		default:
			throw new IllegalArgumentException("Invalid radix " + radix);
		}
		return result;
	}


	/**
	 * Adds a line to the trace log, if there is one, with the
	 * register value formatted in decimal.
	 */
	private void addTraceLine(TraceLog log, int slaveId, boolean isWrite,
		int address, long value)
	{
		String valueStr;

		if (log == null)
			return;
		try
		{
			// If the size lookup fails, the value is logged as a plain signed decimal.
			valueStr = formatValue(value,getValueSize(address),isSigned(),10);
		}
		catch (ModbusException ex)
		{
			valueStr = value + "";
		}
		log.addLine(slaveId,isWrite,0,address,valueStr);
	}


	/**
	 * Reads a number of registers from the map into a message
	 * buffer.
	 * @param start The starting register address in the map.
	 * @param count The number of registers to read.
	 * @param ctx The address range involved.
	 * @param transLog The trace log, or null.
	 * @param slaveId The slave ID for the trace log.
	 * @param isWrite The write flag passed to the trace log.
	 * @return The message bytes.
	 */
	final byte[] readRegisters(int start, int count, AddressBlock ctx,
		TraceLog transLog, int slaveId, boolean isWrite)
		throws ModbusException
	{
		byte[] result;
		RegisterCursor modBus;
		int n;
		int vsize;
		long value;
		int address,offset,bit;

		// A first pass over the cursor sizes the buffer, so it is allocated once.
		n = getRegisterCountStart(start,count,ctx);
		result = new byte[n];
		modBus = new RegisterCursor(this,start,ctx);
		for (n = 0 ; n < count ; ++n)
		{
			vsize = modBus.getSize();
			address = modBus.getAddress();
			value = getValue(address);
			offset = modBus.byteOffset;
			bit = modBus.bitOffset;
			if (vsize == 0)
			{
				// Bits are packed into shared bytes. The new array starts at zero, so only set
				// bits need writing.
				if (value != 0)
					result[offset] |= (1<<bit);
			}
			else
			{
				// The narrowing casts keep the low bytes of the value. Word swapping is left to
				// insertBytes.
				byte[] data = new byte[vsize];
				switch (vsize)
				{
				case 1:
					data[0] = (byte)value;
					break;
				case 2:
					Bytes.putShort((short)value,data,0);
					break;
				case 4:
					Bytes.putInt((int)value,data,0);
					break;
				case 8:
					Bytes.putLong(value,data,0);
					break;
				default:
					throw new IllegalStateException("Bad size: " + vsize);
				}
				insertBytes(data,result,offset);
			}
			addTraceLine(transLog,slaveId,isWrite,address,value);
			modBus.next();
		}
		return result;
	}


	/**
	 * Writes a number of registers to the map from a message
	 * buffer, adding each value to a trace log.
	 * @param src The message buffer containing the register data.
	 * @param start The starting register address in the map.
	 * @param count The number of registers to store.
	 * @param ctx The address range involved.
	 * @param strict If true, check the message length. Otherwise
	 * accept a longer message than strictly necessary.
	 * @param slaveId The slave ID for the trace log.
	 * @param isWrite The write flag passed to the trace log.
	 * @param logger The trace logger that receives the trace log.
	 */
	final void writeRegisters(byte[] src, int start, int count, AddressBlock ctx,
		boolean strict, int slaveId, boolean isWrite, TraceLogger logger)
		throws ModbusException
	{
		RegisterCursor modBus;
		TraceLog transLog;
		int n;
		int vsize;
		long value;
		int address;

		modBus = new RegisterCursor(this,start,ctx);
		// The first pass only measures, so the length checks below run before any setValue, and a
		// short or long message stores nothing.
		for (n = 0 ; n < count ; ++n)
		{
			modBus.getSize();
			modBus.next();
		}
		if (modBus.getByteCount() > src.length)
		{
			ModbusErrors.throwError("M004","Not enough data in message: "
				+ src.length + " bytes when expecting "
				+ modBus.getByteCount());
		}
		if (strict && modBus.getByteCount() < src.length)
		{
			ModbusErrors.throwError("M005","Excess data in message: "
				+ src.length + " bytes when expecting "
				+ modBus.getByteCount());
		}
		// Values go into a local trace log that is passed to the logger once all are stored. If a
		// setValue throws part way, the earlier values stay stored and nothing is logged.
		transLog = new TraceLog();
		modBus = new RegisterCursor(this,start,ctx);
		for (n = 0 ; n < count ; ++n)
		{
			vsize = modBus.getSize();
			address = modBus.getAddress();
			value = readValue(vsize,src,modBus.byteOffset,modBus.bitOffset);
			setValue(address,value);
			addTraceLine(transLog,slaveId,isWrite,address,value);
			modBus.next();
		}
		logger.logStatistics(transLog);
	}


	/**
	 * Copies the bytes of a value out of a message buffer. If the
	 * flags ask for swapped words, the order of the 2-byte words of
	 * a 4- or 8-byte value is reversed.
	 * @param src A byte array, as transmitted in the message
	 * buffer.
	 * @param offset The offset that the value starts within the
	 * array.
	 * @param size The desired size.
	 * @return The extracted bytes, appropriately re-arranged.
	 */
	private byte[] extractBytes(byte[] src, int offset, int size)
	{
		byte[] result;

		result = new byte[size];
		switch (size)
		{
		case 1:
			result[0] = src[offset];
			break;
		case 2:
			result[0] = src[offset+0];
			result[1] = src[offset+1];
			break;
		case 4:
			// With swapped words, bytes A B C D become C D A B. The bytes inside each word keep
			// their order.
			if (flags.isWordSwapped())
			{
				result[0] = src[offset+2];
				result[1] = src[offset+3];
				result[2] = src[offset+0];
				result[3] = src[offset+1];
			}
			else
			{
				result[0] = src[offset+0];
				result[1] = src[offset+1];
				result[2] = src[offset+2];
				result[3] = src[offset+3];
			}
			break;
		case 8:
			// With swapped words, the four 2-byte words are reversed: bytes 0-1 come from 6-7, and
			// so on.
			if (flags.isWordSwapped())
			{
				result[0] = src[offset+6];
				result[1] = src[offset+7];
				result[2] = src[offset+4];
				result[3] = src[offset+5];
				result[4] = src[offset+2];
				result[5] = src[offset+3];
				result[6] = src[offset+0];
				result[7] = src[offset+1];
			}
			else
			{
				result[0] = src[offset+0];
				result[1] = src[offset+1];
				result[2] = src[offset+2];
				result[3] = src[offset+3];
				result[4] = src[offset+4];
				result[5] = src[offset+5];
				result[6] = src[offset+6];
				result[7] = src[offset+7];
			}
			break;
		default:
			throw new IllegalStateException("Bad size: " + size);
		}
		return result;
	}


	/**
	 * Inserts the bytes of a value into a message buffer. This
	 * operation is the inverse of the operation implemented by
	 * {@link #extractBytes}.
	 * @param src The bytes of the supplied value.
	 * @param dst The buffer in which to store the bytes.
	 * @param offset The offset that the value starts within the
	 * array.
	 */
	private void insertBytes(byte[] src, byte[] dst, int offset)
	{
		switch (src.length)
		{
		case 1:
			dst[offset+0] = src[0];
			break;
		case 2:
			dst[offset+0] = src[0];
			dst[offset+1] = src[1];
			break;
		case 4:
			// This is the same word swap as in extractBytes. Applying it twice restores the
			// original order.
			if (flags.isWordSwapped())
			{
				dst[offset+2] = src[0];
				dst[offset+3] = src[1];
				dst[offset+0] = src[2];
				dst[offset+1] = src[3];
			}
			else
			{
				dst[offset+0] = src[0];
				dst[offset+1] = src[1];
				dst[offset+2] = src[2];
				dst[offset+3] = src[3];
			}
			break;
		case 8:
			if (flags.isWordSwapped())
			{
				dst[offset+6] = src[0];
				dst[offset+7] = src[1];
				dst[offset+4] = src[2];
				dst[offset+5] = src[3];
				dst[offset+2] = src[4];
				dst[offset+3] = src[5];
				dst[offset+0] = src[6];
				dst[offset+1] = src[7];
			}
			else
			{
				dst[offset+0] = src[0];
				dst[offset+1] = src[1];
				dst[offset+2] = src[2];
				dst[offset+3] = src[3];
				dst[offset+4] = src[4];
				dst[offset+5] = src[5];
				dst[offset+6] = src[6];
				dst[offset+7] = src[7];
			}
			break;
		default:
			throw new IllegalStateException("Bad size: " + src.length);
		}
	}


	/**
	 * Skips a set of registers in the map.
	 * @param start The starting register address in the map.
	 * @param count The number of registers in the set.
	 * @param ctx The address range involved.
	 */
	final void skipRegisters(int start, int count, AddressBlock ctx)
	{
		RegisterCursor modBus;

		modBus = new RegisterCursor(this,start,ctx);
		while (count > 0)
		{
			// Each value is checked before the cursor steps past it.
			modBus.check();
			modBus.next();
			--count;
		}
	}


	/**
	 * Returns the number of values, from the start address onwards,
	 * that lie in the start address's range and fit in one message
	 * (at most 250 bytes, end address at most 65535). Returns 0 if
	 * the start address is in no range.
	 * @param start The starting address.
	 * @param limit Not used.
	 * @param reverse Not used.
	 * @return The number of values.
	 */
	public final int countRegisters(int start, int limit, boolean reverse)
	{
		int result = 0;

		try
		{
		AddressBlock ctx = layout.findRange(start);
		if (ctx == null)
			return result;
		RegisterCursor modBus = new RegisterCursor(this,start,ctx);
		for (;;)
		{
			int addr = modBus.getAddress();
			// Counting stops at the first value outside the start address's range.
			if (layout.findRange(addr) != ctx)
				break;
			modBus.next();
			// This is tested after stepping, so a value counts only if the message including it
			// still fits.
			if (modBus.getByteCount() > 250
				|| modBus.getEndAddress() > 65535)
				break;
			++result;
		}
		}
		catch (ModbusException ex) {}
		return result;
	}


	final boolean isWordOrderSwapped()
	{
		return flags.isWordSwapped();
	}

	final boolean isByteOrderSwapped()
	{
		return layout.isReversed();
	}

	final int getRegisterOffset(int address)
	{
		return layout.getHoldingRegisters().toRange(address).getStart();
	}

	final int getRegisterAddress(int offset)
	{
		return layout.getHoldingRegisters().toMessageAddress(new Range(offset,0));
	}

	final int getInputRegisterOffset(int address)
	{
		return layout.getInputRegisters().toRange(address).getStart();
	}

	final int getInputRegisterAddress(int offset)
	{
		return layout.getInputRegisters().toMessageAddress(new Range(offset,0));
	}


	final Range getDiscreteInputSlot(int address)
	{
		return layout.getDiscreteInputs().toRange(address);
	}

	final int getDiscreteInputAddress(Range range)
	{
		return layout.getDiscreteInputs().toMessageAddress(range);
	}

	final Range getCoilSlot(int address)
	{
		return layout.getCoils().toRange(address);
	}

	final int getCoilAddress(Range range)
	{
		return layout.getCoils().toMessageAddress(range);
	}

	final int getLastCoilRequest()
	{
		return layout.getLastCoilRequest();
	}

	final int getLastRegisterRequest()
	{
		return layout.getLastRegisterRequest();
	}


	/**
	 * Sets the bit size of a range: first to the given default, then
	 * from the size of the first listed address that the range
	 * contains.
	 */
	private void checkRegisters(AddressBlock ctx, int[] addrs, int offset)
	{
		try
		{
			// The default is set first, so a range containing no listed address keeps it.
			ctx.setBitSize(offset);
			for (int n = 0 ; n < addrs.length ; ++n)
			{
				int addr = addrs[n];
				if (ctx.contains(addr))
				{
					int len = getValueSize(addr);
					// A bit value gives 1 bit, and otherwise bytes*8 is used, so a 2-byte value
					// gives 16.
					ctx.setBitSize(len == 0 ? 1 : len<<3);
					break;
				}
			}
		}
		catch (ModbusException ex)
		{
			// The addresses come from getAddresses, so a failed size lookup is treated as an
			// unchecked error.
			throw new IllegalStateException(
				"Unexpected " + Exceptions.getTypeName(ex) + ": "
				+ Exceptions.getMessage(ex));
		}
	}


	private static int coilValueSize(RegisterMap config)
	{
		// A bit size of 16 gives 2. A 1-bit range gives 0, which matches the size code of a coil.
		return config.getCoils().getBitSize() / 8;
	}

	public final int getCoilValueSize()
	{
		return coilValueSize(layout);
	}


	private static int discreteInputValueSize(RegisterMap config)
	{
		return config.getDiscreteInputs().getBitSize() / 8;
	}

	public final int getDiscreteInputValueSize()
	{
		return discreteInputValueSize(layout);
	}

	final boolean hasSubRegisters()
	{
		return layout.isStrict() && coilValueSize(layout) > 1;
	}

	final boolean hasSubCoils()
	{
		return layout.isStrict() && discreteInputValueSize(layout) > 1;
	}

	final boolean hasCoils()
	{
		return layout.isStrict();
	}

	final boolean hasInputs()
	{
		return layout.isReversed() && coilValueSize(layout) > 1;
	}

	final boolean hasInputRegisters()
	{
		return layout.isReversed() && discreteInputValueSize(layout) > 1;
	}

	final boolean hasDiscreteInputs()
	{
		return layout.isReversed();
	}


	/**
	 * Returns the register map.
	 * @return The register map.
	 */
	public final RegisterMap getConfig()
	{
		return layout;
	}


	/**
	 * Checks that no value overlaps the next one.
	 * @param flags The flags giving the number of addresses taken
	 * by a value of each size.
	 * @param addrs The list of addresses.
	 * @param sizes The list of corresponding sizes.
	 */
	private void checkAddressOverlap(BigValueFlags flags, int[] addrs, int[] sizes)
		throws HelpableException
	{
		int last,next;
		int lastSize;

		// This relies on ascending addresses. If a 4-byte value takes 2 addresses, a value at 10
		// needs the next value at 12 or later.
		for (int n = 0 ; n < addrs.length - 1 ; ++n)
		{
			last = addrs[n];
			lastSize = sizes[n];
			next = addrs[n+1];
			if (last + flags.countFor(lastSize) > next)
			{
				throw new HelpableException("Registers "
					+ last + " and " + next + " overlap");
			}
		}
	}


	/**
	 * Checks that the addresses and sizes of this map are consistent
	 * with the register map: coils, discrete inputs, the exception
	 * status register and the diagnostic register have consistent
	 * sizes, every address is in an address range, and no values
	 * overlap.
	 */
	public final void validate()
		throws HelpableException
	{
		int addrs[], sizes[];

		addrs = getAddresses();
		sizes = getValueSizes();
		// Ranges are validated before their bit sizes are set from the listed values.
		layout.validateRanges();
		checkRegisters(layout.getCoils(),addrs,1);
		checkRegisters(layout.getDiscreteInputs(),addrs,1);
		try
		{
			int addr;
			// The window size comes from the value at the last request address. If the lookup
			// fails, the fallback is 1 here and 2 for the register window.
			if ((addr = layout.getLastCoilRequest()) >= 0)
				layout.setCoilWindow(getValueSize(addr));
		}
		catch (ModbusException ex)
		{
			layout.setCoilWindow(1);
		}
		try
		{
			int addr;
			if ((addr = layout.getLastRegisterRequest()) >= 0)
				layout.setRegisterWindow(getValueSize(addr));
		}
		catch (ModbusException ex)
		{
			layout.setRegisterWindow(2);
		}
		// Validate the list of sizes
		int size = getCoilValueSize();
		// Every value in the coil range must have the size derived from that range's bit size, set
		// above.
		for (int n = 0 ; n < addrs.length ; ++n)
		{
			int addr = addrs[n];
			int vsize = sizes[n];
			if (layout.containsCoil(addr))
			{
				if (vsize != size)
				{
					throw new HelpableException("M006",
						"Inconsistent sizes for coils");
				}
			}
		}
		size = getDiscreteInputValueSize();
		for (int n = 0 ; n < addrs.length ; ++n)
		{
			int addr = addrs[n];
			int vsize = sizes[n];
			if (layout.containsDiscreteInput(addr))
			{
				if (vsize != size)
				{
					throw new HelpableException("M007",
						"Inconsistent sizes for discrete inputs");
				}
			}
		}
		if (layout.getLastCoilRequest() >= 0)
		{
			int vsize = layout.getCoilWindow();
			for (int n = 0 ; n < addrs.length ; ++n)
			{
				int addr = addrs[n];
				int actual = sizes[n];
				if (layout.isInCoilWindow(addr)
					&& actual != vsize)
				{
					throw new HelpableException(
						"Inconsistent sizes for exception status register");
				}
			}
		}
		if (layout.getLastRegisterRequest() >= 0)
		{
			int vsize = layout.getRegisterWindow();
			for (int n = 0 ; n < addrs.length ; ++n)
			{
				int addr = addrs[n];
				int actual = sizes[n];
				if (layout.isInRegisterWindow(addr)
					&& actual != vsize)
				{
					throw new HelpableException(
						"Inconsistent sizes for diagnostic register");
				}
			}
		}
		// Collect the spans of addresses that are not in any address range.
		int spanStart = -1, spanEnd = -1;
		List<Span> gaps = new LinkedList<Span>(); 
		for (int n = 0 ; n < addrs.length ; ++n)
		{
			int addr = addrs[n];
			// Window addresses are exempt from the range check.
			if (layout.isInCoilWindow(addr) || layout.isInRegisterWindow(addr))
				continue;
			AddressBlock ctx = layout.findRange(addr);
			if (ctx != null)
				continue;
			// Uncovered addresses are merged into one span while each one starts no later than
			// where the previous one ends.
			if (spanStart < 0)
				spanStart = spanEnd = n;
			else if (nextAddress(addrs[spanEnd],sizes[spanEnd]) >= addr)
				spanEnd = n;
			else
			{
				gaps.add(new Span(this,addrs[spanStart],addrs[spanEnd]));
				spanStart = spanEnd = n;
			}
		}
		if (spanStart >= 0)
		{
			gaps.add(new Span(this,addrs[spanStart],addrs[spanEnd]));
		}
		if (gaps.size() != 0)
		{
			String addrStr = "";
			int addrTotal = 0;
			for (Span gap : gaps)
			{
				if (addrTotal != 0)
					addrStr += ", ";
				// The total decides between the singular message M010 and the plural message M011.
				addrTotal += gap.end - gap.start + 1;
				// The list is cut with "..." once it passes 20 characters. The total then counts
				// only the spans listed so far.
				if (addrStr.length() > 20)
				{
					addrStr += "...";
					break;
				}
				addrStr += gap.start;
				if (gap.end != gap.start)
					addrStr += "-" + gap.end;
			}
			if (addrTotal > 1)
				throw new HelpableException("M011",
					"Addresses " + addrStr + " are not in any address range");
			else
				throw new HelpableException("M010",
					"Address " + addrStr + " is not in any address range");
		}
		// Overlap is checked last, after all size and range errors.
		checkAddressOverlap(flags,addrs,sizes);
	}
}
