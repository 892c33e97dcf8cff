package modbus.protocol;

import uk.co.norrotec.util.HelpableException;

/**
 * Address configuration of a slave device.
 *
 * <p>Holds the address blocks for coils, discrete inputs, input registers
 * and holding registers.</p>
 */
public class RegisterMap implements Cloneable {
	/**
	 * Address blocks for coils.
	 */
	private final AddressBlock coils;

	/**
	 * Address blocks for discrete inputs.
	 */
	private final AddressBlock discreteInputs;

	/**
	 * Address blocks for read-only input words.
	 */
	private final AddressBlock inputRegisters;

	/**
	 * Address blocks for read-write holding words.
	 */
	private final AddressBlock holdingRegisters;

	/**
	 * Strict addressing flag.
	 */
	private boolean strict;

	/**
	 * Reversed flag.
	 */
	private boolean reversed;

	/**
	 * Last coil request address.
	 * 
	 * <p>A negative value indicates no request.</p>
	 */
	private int lastCoilRequest;

	/**
	 * Last register request address.
	 * 
	 * <p>A negative value indicates no request.</p>
	 */
	private int lastRegisterRequest;

	/**
	 * Coil window setting.
	 * 
	 * <p>0 gives a window of 8 coils, any other value a window of 1.</p>
	 */
	private int coilWindow;

	/**
	 * Register window setting.
	 * 
	 * <p>0 gives a window of 16 registers, 1 a window of 2, any other value
	 * a window of 1.</p>
	 */
	private int registerWindow;

	/**
	 * Default constructor.
	 */
	public RegisterMap () {
		coils = new AddressBlock (this, "Coil", 0, 0, 1);
		discreteInputs = new AddressBlock (this, "Discrete Input", 0, 0, 1);
		inputRegisters = new AddressBlock (this, "Input Register", 0, 65536, 1);
		holdingRegisters = new AddressBlock (this,
				"Holding Register", 0, 65536, 1);
		strict = true;
		reversed = false;
		// -1 means no request, so both window checks return false until a request address is set.
		lastCoilRequest = -1;
		lastRegisterRequest = -1;
		// With these settings the coil window and the register window are each one address wide.
		coilWindow = 1;
		registerWindow = 2;
	}

	/**
	 * Private constructor used for cloning.
	 * 
	 * <p>Clones the address blocks.</p>
	 */
	private RegisterMap (
		AddressBlock coils,
		AddressBlock discreteInputs,
		AddressBlock inputRegisters,
		AddressBlock holdingRegisters,
		boolean strict,
		boolean reversed) {
		// The blocks are cloned, not shared with the source map.
		this.coils = coils.clone ();
		this.discreteInputs = discreteInputs.clone ();
		this.inputRegisters = inputRegisters.clone ();
		this.holdingRegisters = holdingRegisters.clone ();
		this.strict = strict;
		// The request addresses and windows are left at 0 here, which would mean a request at
		// address 0 and the widest windows, so clone must set them afterwards.
		this.reversed = reversed;
	}

	/**
	 * Return the coil address ranges.
	 */
	public final AddressBlock getCoils () {
		return coils;
	}

	/**
	 * Return the discrete input address ranges.
	 */
	public final AddressBlock getDiscreteInputs () {
		return discreteInputs;
	}

	/**
	 * Return the input register address ranges.
	 */
	public final AddressBlock getInputRegisters () {
		return inputRegisters;
	}

	/**
	 * Return the holding register address ranges.
	 */
	public final AddressBlock getHoldingRegisters () {
		return holdingRegisters;
	}

	/**
	 * Return the strict addressing flag.
	 * 
	 * @return the strict addressing flag.
	 */
	public final boolean isStrict () {
		return strict;
	}

	/**
	 * Return the reversed flag.
	 * 
	 * @return the reversed flag.
	 */
	public final boolean isReversed () {
		return reversed;
	}

	/**
	 * Return the last coil request address.
	 * 
	 * @return the last coil request address.
	 */
	public final int getLastCoilRequest () {
		return lastCoilRequest;
	}

	/**
	 * Return the last register request address.
	 * 
	 * @return the last register request address.
	 */
	public final int getLastRegisterRequest () {
		return lastRegisterRequest;
	}

	/**
	 * Set the coil window setting.
	 * 
	 * @param window is the coil window setting.
	 */
	final void setCoilWindow (int window) {
		coilWindow = window;
	}

	/**
	 * Set the register window setting.
	 * 
	 * @param window is the register window setting.
	 */
	final void setRegisterWindow (int window) {
		registerWindow = window;
	}

	/**
	 * Get the coil window setting.
	 * 
	 * @return the coil window setting.
	 */
	final int getCoilWindow () {
		return coilWindow;
	}

	/**
	 * Get the register window setting.
	 * 
	 * @return the register window setting.
	 */
	final int getRegisterWindow () {
		return registerWindow;
	}

	/**
	 * Check if address is in the coil window.
	 * 
	 * @param address is the address to be checked.
	 * 
	 * @return true if the address is in the window following the last coil
	 * request.
	 */
	final boolean isInCoilWindow (int address) {
		if (lastCoilRequest < 0)
			return false;
		if (address < lastCoilRequest)
			return false; // address is before the window
		// Example: last request 100 and coil window 0 give addresses 100 to 107; any other setting
		// gives only 100.
		final int register_offset = address - lastCoilRequest;
		if (register_offset < (coilWindow == 0 ? 8 : 1)) {
			return true;
		}
		return false;
	}

	/**
	 * Check if address is in the register window.
	 * 
	 * @param address is the address to be checked.
	 * 
	 * @return true if the address is in the window following the last
	 * register request.
	 */
	final boolean isInRegisterWindow (int address) {
		if (lastRegisterRequest < 0)
			return false;
		if (address < lastRegisterRequest)
			return false; // address is before the window
		// Width is 16 for setting 0, 2 for setting 1, otherwise 1. Example: last request 40 with
		// setting 1 gives addresses 40 and 41.
		final int register_offset = address - lastRegisterRequest;
		if (register_offset <
				(registerWindow == 0 ? 8 * 2 : (registerWindow == 1 ? 2 : 1))) {
			return true;
		}
		return false;
	}

	/**
	 * Return true if the address is configured as a coil address.
	 * 
	 * @param address is the address to check.
	 * 
	 * @return true if the address is configured as a coil.
	 */
	final boolean containsCoil (final int address) {
		return coils.contains (address);
	}

	/**
	 * Return true if the address is configured as a discrete input address.
	 * 
	 * @param address is the address to check.
	 * 
	 * @return true if the address is configured as a discrete input address.
	 */
	final boolean containsDiscreteInput (final int address) {
		return discreteInputs.contains (address);
	}

	/**
	 * Return the configured address range which contains this address.
	 * 
	 * @param address is the address whose range is required.
	 * 
	 * @return the AddressBlock which contains this address, or null if none.
	 */
	final AddressBlock findRange (int address) {
		// Blocks are tried in this order, so an address in several blocks counts as a holding
		// register first, then input register, coil, discrete input.
		if (holdingRegisters.contains (address)) {
			return holdingRegisters;
		}
		if (inputRegisters.contains (address)) {
			return inputRegisters;
		}
		if (containsCoil (address)) {
			return coils;
		}
		if (containsDiscreteInput (address)) {
			return discreteInputs;
		}
		return null;
	}

	/**
	 * Validate all address blocks.
	 * 
	 * @throws HelpableException if an address block is not valid.
	 */
	final void validateRanges () throws HelpableException {
		// The first invalid block throws, and the blocks after it are not checked.
		holdingRegisters.validate ();
		inputRegisters.validate ();
		coils.validate ();
		discreteInputs.validate ();
	}

	/**
	 * Compare this map to another map.
	 * 
	 * @param o is the other RegisterMap.
	 * 
	 * @return true if the maps have the same attributes.
	 */
	@Override
	public boolean equals (Object o) {
		// Also false for null; subclass instances can compare equal.
		if (!(o instanceof RegisterMap)) {
			return false;
		}
		RegisterMap map = (RegisterMap)o;
		if (!holdingRegisters.equals (map.holdingRegisters)) {
			return false;
		}
		if (!inputRegisters.equals (map.inputRegisters)) {
			return false;
		}
		if (!coils.equals (map.coils)) {
			return false;
		}
		if (!discreteInputs.equals (map.discreteInputs)) {
			return false;
		}
		if (strict != map.strict) {
			return false;
		}
		if (reversed != map.reversed) {
			return false;
		}
		if (lastCoilRequest != map.lastCoilRequest) {
			return false;
		}
		if (lastRegisterRequest != map.lastRegisterRequest) {
			return false;
		}
		return true;
	}

	/**
	 * Return a hash code.
	 * 
	 * @return a hash code.
	 */
	@Override
	public int hashCode () {
		// Only fields that equals compares are used, so equal maps hash equally. Strict and
		// reversed each flip bit 0, so both true hashes like both false.
		int bits;

		bits = holdingRegisters.hashCode ();
		bits ^= inputRegisters.hashCode ();
		bits ^= coils.hashCode ();
		bits ^= discreteInputs.hashCode ();
		bits ^= (strict ? 1 : 0);
		bits ^= (reversed ? 1 : 0);

		return bits;
	}

	/**
	 * Return a string representation of the object.
	 * 
	 * @return a string representation of the object.
	 */
	@Override
	public String toString () {
		return "[AddressMap"
				+ " " + holdingRegisters.toString ()
				+ " " + inputRegisters.toString ()
				+ " " + coils.toString ()
				+ " " + discreteInputs.toString ()
				+ " " + strict
				+ " " + reversed
				+ " " + lastCoilRequest
				+ " " + lastRegisterRequest
				+ "]";
	}

	/**
	 * Return a copy of the map.
	 * 
	 * @return a copy of the map.
	 */
	@Override
	public Object clone () {
		RegisterMap map;
		map = new RegisterMap (coils, discreteInputs,
				inputRegisters, holdingRegisters, strict, reversed);
		// The private constructor does not copy these four fields.
		map.lastCoilRequest = lastCoilRequest;
		map.coilWindow = coilWindow;
		map.lastRegisterRequest = lastRegisterRequest;
		map.registerWindow = registerWindow;
		return map;
	}
}
