package modbus.protocol;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.util.Reporter;

/**
 * A Modbus master session over one connection. Requests are queued, given a
 * transaction identifier and written by the write thread (WriteWorker); the
 * read thread (ReadLoop) reads the responses, matches them to the pending
 * requests and calls their handlers. A request without response within the
 * reply timeout is sent again up to the number of retries, then fails with
 * exception code 11.
 */
public class Session {

	final Reporter reporter;

	final Connection connection;

	final TraceLogger logger;

	private final Transport codec;

	private final boolean alwaysRespond;

	final AtomicBoolean stopped = new AtomicBoolean(false);

	final Object lock = new Object();

	/**
	 * Requests waiting to be written.
	 */
	final LinkedList queue = new LinkedList();

	/**
	 * Requests written and waiting for their response, by transaction
	 * identifier, oldest first.
	 */
	private final LinkedHashMap<Integer, QueuedMessage> pending = new LinkedHashMap<Integer, QueuedMessage>();

	final ProtocolStats stats = new ProtocolStats();

	/**
	 * Idle time in seconds after which the connection is closed, 0 for never.
	 */
	volatile int idleTimeout = 0;

	private volatile int retries = 0;

	/**
	 * Reply timeout in nanoseconds.
	 */
	private volatile long replyTimeout = 1000000000L;

	private volatile int maxPending = 1;

	/**
	 * True while the connection could not be opened; used by the write thread only.
	 */
	private boolean openFailed = false;

	private int nextTransactionId = 0;

	private final Thread writer;

	private final Thread reader;

	/**
	 * Creates the session and starts its threads.
	 * 
	 * @param connection
	 *            The connection to the slave.
	 * @param codec
	 *            The framing.
	 * @param alwaysRespond
	 *            False if the slave gives no response to a broadcast (slave
	 *            ID 0).
	 * @param logger
	 *            The trace logger.
	 * @param reporter
	 *            The place to send status reports.
	 */
	public Session(Connection connection, Transport codec,
			boolean alwaysRespond, TraceLogger logger, Reporter reporter) {
		if (reporter == null)
			throw new NullPointerException("reporter must not be null");
		this.connection = connection;
		this.codec = codec;
		this.alwaysRespond = alwaysRespond;
		this.logger = logger;
		this.reporter = reporter;
		// The reader waits this long for a response to begin before it checks
		// the reply timeouts again.
		codec.setTimeout(100);
		writer = new Thread(new WriteWorker(this), connection.getName()
				+ " write");
		reader = new Thread(new ReadLoop(this), connection.getName() + " read");
		writer.setDaemon(true);
		reader.setDaemon(true);
		writer.start();
		reader.start();
	}

	public final void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * @param timeout
	 *            The reply timeout in nanoseconds.
	 */
	public final void setReplyTimeout(long timeout) {
		replyTimeout = timeout;
	}

	/**
	 * @param count
	 *            The number of requests that may await their response at
	 *            once.
	 */
	public final void setMaxPending(int count) {
		maxPending = count;
	}

	/**
	 * @param seconds
	 *            Idle time after which the connection is closed, 0 for never.
	 */
	public final void setIdleTimeout(int seconds) {
		idleTimeout = seconds;
	}

	public final TraceLogger getTrace() {
		return logger;
	}

	public final Reporter getReporter() {
		return reporter;
	}

	/**
	 * Creates a request with the next transaction identifier.
	 * 
	 * @param slaveId
	 *            The unit identifier.
	 * @param function
	 *            The function code.
	 * @param data
	 *            The data after the function code.
	 * @param handler
	 *            Called once with the outcome.
	 * @return the request, to be given to send.
	 */
	public final QueuedMessage createMessage(int slaveId, int function,
			byte[] data, ResponseHandler handler) {
		int id;
		synchronized (lock) {
			nextTransactionId = (nextTransactionId & 0xffff) + 1;
			if (nextTransactionId > 0xffff)
				nextTransactionId = 1;
			id = nextTransactionId;
		}
		return new QueuedMessage(new ModbusMessage(false, slaveId, function,
				id, data, logger), 0L, handler);
	}

	/**
	 * A new request is queued for the write thread; a request taken from
	 * the queue is written and waits for its response.
	 */
	public final void send(QueuedMessage qm) {
		synchronized (lock) {
			if (stopped.get()) {
				qm.abort(new ModbusException(10, "S102", "Session closed"),
						RequestState.FAILED);
				return;
			}
			if (qm.getState() == RequestState.NEW) {
				qm.setState(RequestState.READY);
				queue.add(qm);
				lock.notifyAll();
				return;
			}
			qm.setState(RequestState.ACTIVE);
			qm.sentTime = System.nanoTime();
			pending.put(Integer.valueOf(qm.getTransactionId()), qm);
		}
		try {
			codec.writeMessage(connection, qm.getRequest());
			stats.incrementRequests();
		} catch (IOException ex) {
			synchronized (lock) {
				pending.remove(Integer.valueOf(qm.getTransactionId()));
			}
			// A connection that could not be opened has been reported by beginSend.
			if (!openFailed)
				report(ex);
			qm.abort(new ModbusException(ex), RequestState.FAILED);
			return;
		}
		if (!alwaysRespond && qm.getRequest().getSlaveId() == 0) {
			// No response comes to a broadcast.
			synchronized (lock) {
				pending.remove(Integer.valueOf(qm.getTransactionId()));
			}
			qm.abort(null, RequestState.COMPLETED);
		}
	}

	/**
	 * @return true if a request is queued and another may be pending.
	 */
	final boolean hasQueuedMessages() {
		return !queue.isEmpty() && pending.size() < maxPending;
	}

	/**
	 * Opens the connection if it is closed. A failure is reported once, until
	 * the connection opens again.
	 */
	final void beginSend() {
		if (connection.isOpen())
			return;
		try {
			connection.open();
			openFailed = false;
		} catch (IOException ex) {
			if (!openFailed)
				report(ex);
			openFailed = true;
		}
	}

	/**
	 * Reports an error of the connection.
	 */
	private void report(IOException ex) {
		reporter.error(uk.co.norrotec.util.Exceptions.getHelpId(ex),
				"%s: %s", connection.getName(),
				uk.co.norrotec.util.Exceptions.getMessage(ex));
	}

	/**
	 * Wakes the read thread after a write.
	 */
	final void endSend() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	final long currentTime() {
		return System.nanoTime();
	}

	final void beginRead() {
		stats.incrementInFlight();
	}

	final void endRead() {
		stats.decrementInFlight();
	}

	/**
	 * Handles the reply timeouts, then reads one response.
	 * 
	 * @param timestamp
	 *            The current time, from currentTime.
	 * @return the response, or null if none arrived.
	 */
	final ModbusMessage readOnce(long timestamp) throws InterruptedException {
		checkTimeouts(timestamp);
		try {
			return codec.readResponse(connection, logger, stats);
		} catch (InterruptedIOException ex) {
			return null;
		} catch (IOException ex) {
			if (stopped.get())
				return null;
			report(ex);
			stats.incrementErrors();
			// No response comes on a closed connection.
			if (!connection.isOpen())
				checkTimeouts(timestamp);
			return null;
		}
	}

	/**
	 * Sends again, or fails, the requests whose reply timeout has passed, or
	 * all of them when the connection has closed.
	 */
	private void checkTimeouts(long now) {
		List<QueuedMessage> expired = new ArrayList<QueuedMessage>();
		synchronized (lock) {
			Iterator<QueuedMessage> it = pending.values().iterator();
			while (it.hasNext()) {
				QueuedMessage qm = it.next();
				long timeout = (qm.timeout != 0) ? qm.timeout : replyTimeout;
				if (now - qm.sentTime < timeout && connection.isOpen())
					continue;
				it.remove();
				stats.incrementTimeouts();
				if (qm.retries < retries) {
					++qm.retries;
					stats.incrementRetries();
					qm.setState(RequestState.TO_BE_RETRIED);
					queue.addFirst(qm);
					lock.notifyAll();
				} else
					expired.add(qm);
			}
		}
		for (QueuedMessage qm : expired) {
			ModbusMessage.logError(logger, "S403", "No response to "
					+ qm.getRequest().describe());
			qm.abort(new ModbusException(11, null, "No response after "
					+ (qm.retries + 1) + " tries"), RequestState.TIMED_OUT);
		}
	}

	/**
	 * Gives a response to the request it answers: the one with its
	 * transaction identifier, or where the framing has none, the oldest one
	 * to the same slave.
	 */
	final void dispatchResponse(ModbusMessage response) {
		QueuedMessage qm = null;
		synchronized (lock) {
			if (response.getTransactionId() >= 0)
				qm = pending.remove(Integer.valueOf(response.getTransactionId()));
			else {
				Iterator<QueuedMessage> it = pending.values().iterator();
				while (it.hasNext()) {
					QueuedMessage candidate = it.next();
					if (candidate.getRequest().getSlaveId() == response
							.getSlaveId()) {
						qm = candidate;
						it.remove();
						break;
					}
				}
			}
			lock.notifyAll();
		}
		if (qm == null) {
			ModbusMessage.reportIgnored(logger, "S402", "No request for "
					+ response.describe());
			return;
		}
		stats.incrementResponses();
		if (response.isException())
			stats.incrementExceptions();
		qm.setResponse(response);
	}

	/**
	 * Stops the threads, closes the connection and fails the requests still
	 * queued or pending.
	 */
	public final void close() {
		List<QueuedMessage> left = new ArrayList<QueuedMessage>();
		synchronized (lock) {
			stopped.set(true);
			left.addAll(queue);
			left.addAll(pending.values());
			queue.clear();
			pending.clear();
			lock.notifyAll();
		}
		writer.interrupt();
		reader.interrupt();
		connection.close();
		try {
			writer.join(2000);
			reader.join(2000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		for (QueuedMessage qm : left)
			qm.abort(new ModbusException(10, "S102", "Session closed"),
					RequestState.FAILED);
	}
}
