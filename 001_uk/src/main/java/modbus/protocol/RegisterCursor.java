package modbus.protocol;

/**
 * Walks the values of a DataMap from a start address, keeping the position of
 * the current value in a message: bits are packed eight to a byte, other
 * values take their size in bytes.
 */
final class RegisterCursor {

	private final DataMap map;

	private final AddressBlock ctx;

	private int address;

	/**
	 * Number of message registers (or bits) taken by the values stepped past.
	 */
	private int registers;

	/**
	 * Size in bytes of the current value, 0 for a bit.
	 */
	private int size;

	private ModbusException error;

	/**
	 * Byte of the message where the current value starts.
	 */
	int byteOffset;

	/**
	 * Bit within that byte, for a bit value.
	 */
	int bitOffset;

	RegisterCursor(DataMap map, int start, AddressBlock ctx) {
		this.map = map;
		this.ctx = ctx;
		this.address = start;
		registers = 0;
		byteOffset = 0;
		bitOffset = 0;
		load();
	}

	private void load() {
		try {
			size = map.getValueSize(address);
			error = null;
		} catch (ModbusException ex) {
			size = 2;
			error = ex;
		}
	}

	/**
	 * Steps past the current value.
	 */
	void next() {
		if (size == 0) {
			if (++bitOffset == 8) {
				bitOffset = 0;
				++byteOffset;
			}
			address += 1;
			registers += 1;
		} else {
			byteOffset += size;
			// As in DataMap.nextAddress, the step in addresses comes from the flags' count for
			// the size.
			address += map.flags.countFor(size);
			registers += (size + 1) / 2;
		}
		load();
	}

	/**
	 * @return the address of the current value.
	 * @throws ModbusException
	 *             if there is no value at that address.
	 */
	int getAddress() throws ModbusException {
		if (error != null)
			throw error;
		return address;
	}

	int getSize() {
		return size;
	}

	/**
	 * @return the number of message registers (bits for coils) taken by the
	 *         values stepped past, which is where they end counted from the
	 *         start.
	 */
	int getEndAddress() {
		return registers;
	}

	/**
	 * @return the number of message bytes taken by the values stepped past.
	 */
	int getByteCount() {
		return byteOffset + (bitOffset != 0 ? 1 : 0);
	}

	/**
	 * Checks that the current value lies in the address range.
	 */
	void check() {
		if (ctx != null && !ctx.contains(address))
			throw new IllegalStateException("Address " + address
					+ " is not in " + ctx);
	}
}
