package modbus.protocol;

final class SessionRegisterMap
	extends CacheDataMap
{
	private ModbusCache cache;

	SessionRegisterMap(ModbusCache cache, BigValueFlags flags,
		RegisterMap layout)
	{
		super(cache,flags,layout);
		this.cache = cache;
	}

	public final void setValue(int addr, long value)
		throws ModbusException
	{
		PendingTransaction t = cache.getRegister(addr);
		long last;
		boolean wasOk;
		// The old value and state are swapped under the register's own lock, and the commit
		// happens after the lock is released.
		synchronized(t)
		{
			last = t.lastValue;
			wasOk = (t.exception == null);
			t.lastValue = value;
			t.timestamp = System.nanoTime();
			t.exception = null;
		}
		// A value is committed only when it changed or the previous state held an exception, so a
		// first write is always committed.
		if (!wasOk || value != last)
			cache.notifyListeners(addr,value);
	}

	public final long getValue(int addr)
		throws ModbusException
	{
		PendingTransaction t = cache.getRegister(addr);
		synchronized (cache.lock)
		{
			return t.writeValue;	
		}
	}
}
