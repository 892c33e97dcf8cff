package modbus.protocol;

/**
 * Enumeration of the possible states for a queued message.
 * 
 */
public enum RequestState {

	/**
	 * New request.
	 */
	NEW,

	/**
	 * Request ready for transmission.
	 */
	READY,

	/**
	 * Request waiting to be retried.
	 */
	TO_BE_RETRIED,

	/**
	 * Request active.
	 */
	ACTIVE,

	/**
	 * Request completed.
	 */
	COMPLETED,

	/**
	 * Request failed.
	 */
	FAILED,

	/**
	 * Request timed out.
	 */
	TIMED_OUT
}
