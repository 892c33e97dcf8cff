package modbus.protocol;

/**
 * First and last address of a span of values in a data map.
 */
final class Span {
	/**
	 * Start of the span.
	 */
	int start;

	/**
	 * Last address of the span.
	 */
	int end;

	/**
	 * Create a span for the specified range.
	 */
	Span(DataMap dmap, int start, int end) {
		// The data map argument is not kept; only start and end are stored.
		this.start = start;
		this.end = end;
	}
}
