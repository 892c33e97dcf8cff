package modbus.protocol;

/**
 * Start and count of a span of values in a data map.
 */
final class Span {
	/**
	 * Start of the span.
	 */
	int start;

	/**
	 * Number of values in the span.
	 */
	int count;

	/**
	 * Create a span for the specified range.
	 */
	Span(DataMap dmap, int start, int count) {
		// The data map argument is not kept; only start and count are stored.
		this.start = start;
		this.count = count;
	}
}
