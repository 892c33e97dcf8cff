package modbus.protocol;

/**
 * Internal class representing a pending transaction for a given
 * register type from a given slave, identified by a transaction ID.
 */
final class PendingTransaction
	implements Comparable
{
	/**
	 * Equality, hashing and ordering use only transactionId, so two transactions with the same ID
	 * from different slaves compare equal.
	 */
	final RegisterType owner;
	final int transactionId;
	final int slaveAddress;
	final long timeout;
	final boolean isRead,isWrite;
	ReadWaiter pendingData;
	long lastValue,timestamp;
	ModbusException exception;
	long cachedValue;
	int retries;
	long lastAccess;
	ModbusException lastError;


	PendingTransaction(RegisterType owner,
		int id, int slave, long timeout,
		boolean isRead, boolean isWrite)
	{
		this.owner = owner;
		this.transactionId = id;
		this.slaveAddress = slave;
		this.timeout = timeout;
		this.isRead = isRead;
		this.isWrite = isWrite;
		this.pendingData = null;
		this.lastValue = 0;
		this.cachedValue = 0;
		this.timestamp = System.nanoTime();
		// A new transaction starts out holding an exception, so its first setValue always commits
		// even a value of 0.
		this.exception = ModbusCache.defaultError;
		this.lastAccess = 0;
		this.lastError = null;
		this.retries = 0;
	}


	/**
	 * Returns the time remaining until timeout, in nanoseconds.
	 * @param now The current time, as given by System.nanoTime().
	 */
	final synchronized long remainingTime(long now)
	{
		// A negative result means the timeout has passed. For example, timestamp 1000, timeout 500
		// and now 1200 give 300.
		return timestamp - now + timeout;
	}


	public final boolean equals(Object o)
	{
		if (o instanceof PendingTransaction)
		{
			if (((PendingTransaction)o).transactionId == transactionId)
				return true;
			else
				return false;
		}
		else
			return false;
	}


	/**
	 * Returns the transaction ID as the hash code.
	 * @return The transaction ID.
	*/
	public final int hashCode()
	{
		return transactionId;
	}


	/** Returns a string description of this object. */
	public final String toString()
	{
		return Integer.toString(transactionId);
	}


	public final int compareTo(Object o)
	{
		PendingTransaction t = (PendingTransaction)o;
		if (transactionId < t.transactionId)
			return -1;
		else if (transactionId > t.transactionId)
			return 1;
		else
			return 0;
	}
}
