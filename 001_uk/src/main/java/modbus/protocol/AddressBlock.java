package modbus.protocol;

import uk.co.norrotec.util.HelpableException;

/**
 * One address space of a slave (coils, discrete inputs, input registers or
 * holding registers): the block of internal addresses it covers and the size
 * in bits of its values.
 */
public final class AddressBlock implements Cloneable {

	private final String name;

	/**
	 * First internal address of the block.
	 */
	private int start;

	/**
	 * Number of addresses in the block, 0 for none.
	 */
	private int size;

	private int bitSize;

	AddressBlock(RegisterMap owner, String name, int start, int size,
			int bitSize) {
		this.name = name;
		this.start = start;
		this.size = size;
		this.bitSize = bitSize;
	}

	public final int getStart() {
		return start;
	}

	public final boolean contains(int address) {
		return address >= start && address - start < size;
	}

	/**
	 * Places the block at the internal addresses start to start + size - 1.
	 */
	public final void setRange(int start, int size) {
		this.start = start;
		this.size = size;
	}

	/**
	 * @throws HelpableException
	 *             if the block holds more than the 65536 addresses of a
	 *             Modbus table.
	 */
	public final void validate() throws HelpableException {
		if (start < 0 || size < 0 || size > 65536)
			throw new HelpableException(name + " block of " + size
					+ " addresses at " + start + " is not a Modbus table");
	}

	/**
	 * @return the slot of an internal address: its offset within the block.
	 */
	final Range toRange(int address) {
		return new Range(address - start, bitSize);
	}

	/**
	 * @return the address sent in a message for an internal address: its
	 *         offset within the block.
	 */
	final int toMessageAddress(Range range) {
		return range.getStart() - start;
	}

	public final int getBitSize() {
		return bitSize;
	}

	public final void setBitSize(int bits) {
		bitSize = bits;
	}

	@Override
	public AddressBlock clone() {
		try {
			return (AddressBlock) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new AssertionError(ex);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AddressBlock))
			return false;
		AddressBlock b = (AddressBlock) o;
		return start == b.start && size == b.size && name.equals(b.name);
	}

	@Override
	public int hashCode() {
		return start * 31 + size;
	}

	@Override
	public String toString() {
		return name + " " + start + "+" + size;
	}
}
