package modbus.protocol;

/**
 * A range given by a start and a length.
 * 
 */
final class Range {
	/**
	 * The fields are final and not checked, so a negative length is kept as given.
	 */
	private final int start;
	private final int length;

	public Range(int start, int length) {
		this.start = start;
		this.length = length;
	}

	public final int getStart() {
		return start;
	}

	public final int getLength() {
		return length;
	}

}
