/*
 * Stand-in for the maker's licence library (single-instance lock and licensed variable limit).
 * The real library cannot be had; this stand-in always refuses: tryAcquire() returns false, so
 * the gateway service never starts through it.
 */
package lock;

public final class InstanceLock {
	private InstanceLock() {
	}

	/** Always refuses: no licence can be acquired through this stand-in. */
	public static boolean tryAcquire(int product, int version) {
		return false;
	}

	/** Licensed number of hundreds of variables; never reached, since tryAcquire refuses first. */
	public static int limit(int product, int version) {
		return 0;
	}

	/** Nothing is held, so nothing is released. */
	public static void release() {
	}
}
