/*
 * Takes the first queued message of a connection reader under its lock, processes it with the lock
 * released, then removes it under the lock, so a message stays at the head of the queue until
 * processing ends. The loop ends when the reader's stopped flag is set, the thread is interrupted
 * or reading fails, and the reader is closed on every exit.
 */
package modbus.protocol;

import java.io.EOFException;
import java.io.IOException;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.SiFormat;

/**
 * Process the messages queued on a connection reader until it is stopped.
 */
final class QueueWorker implements Runnable {
	/**
	 * Reader whose queue is processed.
	 */
	private ConnectionReader owner;

	/**
	 * If false, debug output and internal checks are enabled.
	 */
	private static boolean assertionsDisabled =
			!ModbusTransport.class.desiredAssertionStatus ();

	QueueWorker (ConnectionReader owner) {
		this.owner = owner;
	}

	@Override
	public final void run () {
		try {
			while (!owner.stopped.get ()) {
				if (Thread.interrupted ()) {
					if (!assertionsDisabled) {
						owner.server.reporter.debug ("%s interrupted",
								owner.thread.getName ());
					}
					break;
				}
				// Holding the lock here would block other threads during processing, so debug runs
				// check it.
				if (!assertionsDisabled && Thread.holdsLock (owner.lock)) {
					throw new AssertionError ();
				}
				final QueuedMessage qm;
				synchronized (owner.lock) {
					if (owner.queue.isEmpty ()) {
						// The 200 ms timeout makes the loop recheck the stopped flag even when
						// nothing is queued or notified.
						owner.lock.wait (200);
						continue;
					}
					qm = (QueuedMessage) owner.queue.getFirst ();
					if (!assertionsDisabled) {
						owner.server.reporter.debug ("%s: %d %s age %s",
								owner.thread.getName (), qm.getSequence (),
								qm.getDescription (),
								SiFormat.formatDuration (qm.getAge ()));
					}
				}
				// An exception from process skips the removal below, leaving the message queued.
				owner.process (qm);
				synchronized (owner.lock) {
					owner.queue.removeFirst ();
				}
			}
		}
		catch (final InterruptedException e) {
			if (!assertionsDisabled) {
				owner.server.reporter.debug ("%s interrupted",
						owner.thread.getName ());
			}
		}
		catch (final EOFException e) {
			if (!assertionsDisabled) {
				owner.server.reporter.debug ("%s connection closed",
						owner.thread.getName ());
			}
		}
		catch (final IOException e) {
			// Reported as fatal only while the reader is not stopped.
			if (!owner.stopped.get ()) {
				owner.server.reporter.fatal (Exceptions.getHelpId (e),
						"%s: %s: %s",
						owner.thread.getName (), owner.connection.getName (),
						Exceptions.getMessage (e));
			}
		}
		finally {
			owner.close ();
		}
		if (!assertionsDisabled) {
			owner.server.reporter.debug ("%s finished",
					owner.thread.getName ());
		}
	}
}
