package modbus.protocol;

/** The operation of the read thread. */
final class ReadLoop implements Runnable
{
	private Session connection;

	ReadLoop(Session connection)
	{
		this.connection = connection;
	}

	public final void run()
	{
		assert(connection.logger.trace("Read thread '%s' starting",
			connection.connection.getName()));
		while (!connection.stopped.get()
			&& !Thread.interrupted())
		{
			try
			{
				long timestamp = connection.currentTime();
				// The lock must not already be held here, because readOnce below runs outside it
				// and a blocking read must never hold the lock.
				assert(!Thread.holdsLock(connection.lock));
				synchronized (connection.lock)
				{
					if (!connection.connection.isOpen())
					{
						// Waiting releases the lock, and the loop checks the connection again
						// about every 200 ms until it is connected.
						connection.lock.wait(200L);
						continue;
					}
					if (connection.idleTimeout != 0)
					{
						long last = connection.connection.getLastReadTime();
						long now = System.nanoTime();
						// Idle time is in whole seconds and truncated, so 2,500,000,000 ns gives
						// 2.
						int idle = (int)((now - last) / 1000000000);
						if (idle >= connection.idleTimeout)
						{
							assert(connection.logger.trace("Connection %s idle for %d seconds",
								connection.connection.getName(),idle));
							connection.connection.close2();
							continue;
						}
					}
				}
				ModbusMessage m = null;
				try
				{
					connection.beginRead();
					m = connection.readOnce(timestamp);
				}
				finally
				{
					// This runs even when readOnce throws, so every beginRead is paired with an
					// endRead.
					connection.endRead();
				}
				if (m != null)
					connection.dispatchResponse(m);
			}
			catch (InterruptedException ex)
			{
				break;
			}
		}
		assert(connection.logger.trace("Read thread '%s' stopping",
			connection.connection.getName()));
	}
}
