package modbus.protocol;

final class SessionRegisterMap
	extends CacheDataMap
{
	private ModbusCache session;

	SessionRegisterMap(ModbusCache session, BigValueFlags flags,
		RegisterMap layout)
	{
		super(session,flags,layout);
		this.session = session;
	}

	public final void setValue(int addr, long value)
		throws ModbusException
	{
		PendingTransaction t = session.getRegister(addr);
		long last;
		boolean wasOk;
		// The old value and state are swapped under the transaction's own lock, and the commit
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
			session.notifyListeners(addr,value);
	}

	public final long getDoubleValue(int addr)
		throws ModbusException
	{
		PendingTransaction t = session.getRegister(addr);
		synchronized (session.lock)
		{
			return t.writeValue;	
		}
	}
}
