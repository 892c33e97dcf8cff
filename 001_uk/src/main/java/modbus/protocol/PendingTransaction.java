package modbus.protocol;

/**
 * Internal class representing a register of a ModbusCache, identified by
 * its address.
 */
final class PendingTransaction
	implements Comparable
{
	/**
	 * Equality, hashing and ordering use only address.
	 */
	final RegisterType type;
	final int address;
	final int size;
	final long maxAge;
	final boolean poll,cacheWrite;
	ReadWaiter pollGroup;
	long lastValue,timestamp;
	ModbusException exception;
	long writeValue;
	int pendingWrites;
	long lastAccess;
	ModbusException lastError;


	PendingTransaction(RegisterType type,
		int address, int size, long maxAge,
		boolean poll, boolean cacheWrite)
	{
		this.type = type;
		this.address = address;
		this.size = size;
		this.maxAge = maxAge;
		this.poll = poll;
		this.cacheWrite = cacheWrite;
		this.pollGroup = null;
		this.lastValue = 0;
		this.writeValue = 0;
		this.timestamp = System.nanoTime();
		// A new transaction starts out holding an exception, so its first setValue always commits
		// even a value of 0.
		this.exception = ModbusCache.defaultError;
		this.lastAccess = 0;
		this.lastError = null;
		this.pendingWrites = 0;
	}


	/**
	 * Returns the time remaining until timeout, in nanoseconds.
	 * @param now The current time, as given by System.nanoTime().
	 */
	final synchronized long remainingTime(long now)
	{
		// A negative result means the timeout has passed. For example, timestamp 1000, maxAge 500
		// and now 1200 give 300.
		return timestamp - now + maxAge;
	}


	public final boolean equals(Object o)
	{
		if (o instanceof PendingTransaction)
		{
			if (((PendingTransaction)o).address == address)
				return true;
			else
				return false;
		}
		else
			return false;
	}


	/**
	 * Returns the address as the hash code.
	 * @return The address.
	*/
	public final int hashCode()
	{
		return address;
	}


	/** Returns a string description of this object. */
	public final String toString()
	{
		return Integer.toString(address);
	}


	public final int compareTo(Object o)
	{
		PendingTransaction t = (PendingTransaction)o;
		if (address < t.address)
			return -1;
		else if (address > t.address)
			return 1;
		else
			return 0;
	}
}
