/*
 * Counts protocol events in plain int fields and keeps a rolling history of the 64 most recently
 * recorded bytes. No method is synchronized, so callers that share one instance across threads
 * must coordinate access themselves.
 */
package modbus.protocol;

import java.util.LinkedList;

/**
 * Class that holds the protocol statistics.
 * 
 */
public final class ProtocolStats {
	private int requests;
	private int responses;
	private int timeouts;
	private int retries;
	private int exceptions;
	private int errors;
	private int inFlight;
	private LinkedList recentBytes;

	public ProtocolStats() {
		requests = 0;
		responses = 0;
		timeouts = 0;
		retries = 0;
		exceptions = 0;
		errors = 0;
		inFlight = 0;
		recentBytes = new LinkedList();
	}

	/**
	 * Zeroes every counter but leaves the recent-byte history alone; clearRecentBytes clears that
	 * separately.
	 */
	public final void reset() {
		requests = 0;
		responses = 0;
		timeouts = 0;
		retries = 0;
		exceptions = 0;
		errors = 0;
		inFlight = 0;
	}

	public final int getRequests() {
		return requests;
	}

	public final void incrementRequests() {
		++requests;
	}

	public final int getResponses() {
		return responses;
	}

	public final void incrementResponses() {
		++responses;
	}

	public final int getTimeouts() {
		return timeouts;
	}

	public final void incrementTimeouts() {
		++timeouts;
	}

	public final int getRetries() {
		return retries;
	}

	public final void incrementRetries() {
		++retries;
	}

	public final int getExceptions() {
		return exceptions;
	}

	public final void incrementExceptions() {
		++exceptions;
	}

	public final int getErrors() {
		return errors;
	}

	public final void incrementErrors() {
		++errors;
	}

	public final void clearErrors() {
		errors = 0;
	}

	public final int getInFlight() {
		return inFlight;
	}

	public final void incrementInFlight() {
		++inFlight;
	}

	/**
	 * The count is not checked against zero, so each call must pair with an earlier
	 * incrementInFlight.
	 */
	public final void decrementInFlight() {
		--inFlight;
	}

	/**
	 * Returns a new array, so callers cannot change the history; index 0 holds the most recently
	 * recorded byte.
	 */
	public final byte[] getRecentBytes() {
		byte[] recent = new byte[recentBytes.size()];
		for (int ix = 0; ix < recent.length; ++ix)
			recent[ix] = ((Byte) recentBytes.get(ix)).byteValue();
		return recent;
	}

	public final void clearRecentBytes() {
		recentBytes = new LinkedList();
	}

	/**
	 * Only the low 8 bits are kept, so 0x1A5 is stored as 0xA5. The oldest entry is dropped after
	 * each add, so the 65th call removes the first byte recorded.
	 */
	public final void recordByte(int value) {
		// Newest byte first.
		recentBytes.addFirst(Byte.valueOf((byte) value));

		// Remove oldest if list full.
		if (recentBytes.size() > 64)
			recentBytes.removeLast();
	}
}
