package modbus.protocol;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.HIOException;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.SiFormat;

/**
 * Thread that reads messages from a connection and queues them for
 * processing.
 * 
 */
final class ReadWorker implements Runnable {
	/**
	 * Debug reporting follows the assertion status of ModbusTransport.
	 */
	private static boolean assertionsDisabled = !ModbusTransport.class
			.desiredAssertionStatus();

	final ConnectionReader receiver;

	/**
	 * Constructor allows only this package to construct a ReadWorker.
	 * 
	 * @param reader
	 *            The parent connection reader.
	 */
	ReadWorker(ConnectionReader reader) {
		this.receiver = reader;
	}

	@Override
	public final void run() {
		try {
			while (!receiver.stopped.get()) {
				if (Thread.interrupted()) {
					if (!assertionsDisabled)
						receiver.server.reporter.debug(
								"%s interrupted", receiver.thread.getName());
					break;
				}

				/*
				 * Stop if the connection has been idle too long.
				 */
				if (receiver.server.idleTimeout != 0) {
					long lastRead = receiver.connection.getLastReadTime();
					long now = System.nanoTime();
					// Idle time is truncated to whole seconds. For example, 2.9 s counts as 2. An
					// idleTimeout of 0 disables the check.
					int idleTime = (int) ((now - lastRead) / 1000000000);
					if (idleTime >= receiver.server.idleTimeout) {
						if (!assertionsDisabled)
							receiver.server.reporter.debug(
									"Connection %s idle for %d seconds",
									receiver.connection.getName(),
									Integer.valueOf(idleTime));
						break;
					}
				}

				ModbusMessage msg;
				try {
					// Wake up every second to check the state.
					receiver.server.codec.setTimeout(1000);

					msg = receiver.server.codec.readRequest(receiver.connection,
							receiver.tracer, receiver.server.statistics);
				} catch (InterruptedIOException ex) {
					// No message arrived in time; try again.
					continue;
				} catch (HIOException ex) {
					// A bad message was received; read the next one.
					continue;
				}

				// Discard duplicate messages.
				if (receiver.isDuplicate(msg)) {
					ModbusMessage
							.reportIgnored(receiver.tracer, "S404",
									"Duplicate");
					continue;
				}

				QueuedMessage queued = new QueuedMessage(msg,
						receiver.server.reporter, new FrameCallback(this));

				if (!assertionsDisabled)
					receiver.server.reporter.debug("%s: %d %s age %s",
							receiver.thread.getName(), Integer.valueOf(queued.getTransactionId()),
							queued.getState(),
							SiFormat.formatDuration(queued.getAge()));
				assert !Thread.holdsLock(receiver.lock);
				// Queue the message for processing.
				synchronized (receiver.lock) {
					receiver.queue.add(queued);
					// Wakes every thread waiting on receiver.lock for queued messages.
					receiver.lock.notifyAll();
				}
			}
		} catch (InterruptedException ex) {
			if (!assertionsDisabled)
				receiver.server.reporter.debug("%s interrupted",
						receiver.thread.getName());
		} catch (EOFException ex) {
			if (!assertionsDisabled)
				receiver.server.reporter.debug("%s connection closed",
						receiver.thread.getName());
		} catch (IOException ex) {
			// I/O errors are reported only while the reader has not been stopped.
			if (!receiver.stopped.get())
				receiver.server.reporter.error(
						Exceptions.getHelpId(ex), "%s: %s: %s",
						receiver.thread.getName(), receiver.connection.getName(),
						Exceptions.getMessage(ex));
		} finally {
			// The connection is closed on every exit path, including runtime exceptions.
			receiver.close();
		}
		if (!assertionsDisabled)
			receiver.server.reporter.debug("%s finished", receiver.thread.getName());
	}
}
