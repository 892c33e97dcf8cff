/*
 * Runs the session's read thread. On each pass it waits under the session lock while the
 * connection is closed, and closes it once it has been idle too long. It then reads one message
 * outside that lock and hands any message to the session for dispatch. The loop stops when the
 * stopped flag is set or the thread is interrupted.
 */
package modbus.protocol;

/** The operation of the read thread. */
final class ReadLoop implements Runnable
{
	private Session session;

	ReadLoop(Session session)
	{
		this.session = session;
	}

	public final void run()
	{
		assert(session.logger.trace("Read thread '%s' starting",
			session.connection.getName()));
		while (!session.stopped.get()
			&& !Thread.interrupted())
		{
			try
			{
				// Taken before any waiting or locking and passed to readOnce as the reference time
				// for this read.
				long timestamp = session.currentTime();
				assert(!Thread.holdsLock(session.lock));
				synchronized (session.lock)
				{
					if (!session.connection.isOpen())
					{
						// The timed wait releases the lock, so other threads can open the
						// connection; the state is then checked again.
						session.lock.wait(200L);
						continue;
					}
					if (session.idleTimeout != 0)
					{
						long last = session.connection.getLastReadTime();
						long now = System.nanoTime();
						// Whole seconds, truncated; for example 2.7e9 ns gives 2.
						int idle = (int)((now - last) / 1000000000);
						if (idle >= session.idleTimeout)
						{
							assert(session.logger.trace("Connection %s idle for %d seconds",
								session.connection.getName(),idle));
							session.connection.close();
							continue;
						}
					}
				}
				ModbusMessage m = null;
				try
				{
					session.beginRead();
					m = session.readOnce(timestamp);
				}
				finally
				{
					// Runs even if readOnce throws, so every beginRead is paired with an endRead.
					session.endRead();
				}
				if (m != null)
					session.dispatchResponse(m);
			}
			catch (InterruptedException ex)
			{
				break;
			}
		}
		assert(session.logger.trace("Read thread '%s' stopping",
			session.connection.getName()));
	}
}
