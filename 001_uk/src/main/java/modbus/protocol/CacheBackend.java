package modbus.protocol;

import uk.co.norrotec.util.Callback;

/**
 * Gives LocalRegisterHandler access to the values of a ModbusCache.
 */
final class CacheBackend {

	private final ModbusCache owner;

	CacheBackend(ModbusCache owner) {
		this.owner = owner;
	}

	/**
	 * Reads the cached values of consecutive addresses, as they are.
	 * 
	 * @throws ModbusException
	 *             If an address has no register, or its register holds an
	 *             error.
	 */
	long[] read(int address, int count) throws ModbusException {
		long[] values = new long[count];
		for (int ix = 0; ix < count; ++ix)
			values[ix] = owner.readRegisters(address + ix, 1, 0, null)[0];
		return values;
	}

	/**
	 * Writes values to the cache and, through it, to the device.
	 * 
	 * @param done
	 *            Called when the device has been written.
	 * @return true if nothing had to be written to the device, so done will
	 *         not be called.
	 */
	boolean write(int address, long[] values, Callback done)
			throws ModbusException {
		return owner.writeRegisters(address, values, System.nanoTime(), done);
	}
}
