package modbus.protocol;

import uk.co.norrotec.util.HelpableException;

/**
 * A DataMap whose values are the registers registered with a ModbusCache.
 */
abstract class CacheDataMap extends DataMap {

	private final ModbusCache owner;

	CacheDataMap(ModbusCache owner, BigValueFlags flags, RegisterMap layout) {
		super(flags, layout);
		this.owner = owner;
	}

	/**
	 * Checks the registered registers against the register map, once all
	 * have been registered.
	 */
	final void initialize() throws HelpableException {
		validate();
	}

	@Override
	public final int getValueSize(int address) throws ModbusException {
		return owner.getRegister(address).size;
	}

	@Override
	public final int[] getAddresses() {
		return owner.addresses;
	}

	@Override
	public final int[] getValueSizes() {
		return owner.sizes;
	}
}
