package modbus.protocol;

/**
 * Thread that removes messages from the queue of a session and
 * transmits them.
 * 
 */
final class WriteWorker implements Runnable {

	/**
	 * Debug reporting follows the assertion status of Session, not of this class.
	 */
	private static boolean assertionsDisabled = !Session.class
			.desiredAssertionStatus();

	private Session session;

	/**
	 * Constructor allows only this package to construct a WriteWorker.
	 * 
	 * @param session
	 *            The parent session.
	 */
	WriteWorker(Session session) {
		this.session = session;
	}
	
	@Override
	public final void run() {
		if (!assertionsDisabled)
			session.reporter.debug("Write thread '%s' starting",
					session.connection.getName());
		while (!session.stopped.get() && !Thread.interrupted()) {
			QueuedMessage queued;
			try {
				// Only session.lock may be held across the wait below. Holding any other lock here
				// would keep it held while waiting.
				assert !Thread.holdsLock(session.lock);

				/*
				 * Take the next message to be transmitted, waiting a short
				 * time if there is none.
				 */
				synchronized (session.lock) {
					if (session.hasQueuedMessages())
						queued = (QueuedMessage) session.queue.removeFirst();
					else {
						// No message is available immediately.
						session.lock.wait(200);
						continue;
					}
					if (!assertionsDisabled)
						session.reporter.debug(
								"WriteThread process %d %s age %s", queued
										.getTransactionId(), queued.getState(),
								uk.co.norrotec.util.SiFormat
										.formatDuration(queued.getAge()));
				}

				// endSend runs even if send throws.
				try {
					session.beginSend();
					session.send(queued);
				} finally {
					session.endSend();
				}
			} catch (InterruptedException ex) {
				break;
			}
		}

		if (!assertionsDisabled)
			session.reporter.debug("Write thread '%s' stopping",
					session.connection.getName());
	}
}
