package modbus.protocol;

import uk.co.norrotec.util.Reporter;

/**
 * A request with its life cycle. On the master side it waits in a Session
 * for transmission and then for its response; its handler is called exactly
 * once, with the response, an exception response or a time-out. On the slave
 * side it holds a received request until it is answered: fail sets an
 * exception response, respond sends the response, defer leaves the answer to
 * a later respond, and hold/release keep a broadcast from being finished until
 * every slave has had it.
 */
public final class QueuedMessage {

	private static int nextSequence = 0;

	private final ModbusMessage request;

	private ModbusMessage response;

	private ModbusException exception;

	private final ResponseHandler handler;

	private final int sequence;

	private final long created;

	/**
	 * Reply timeout in nanoseconds, 0 for the session's own.
	 */
	final long timeout;

	/**
	 * Time (System.nanoTime) at which the request was last sent.
	 */
	long sentTime;

	/**
	 * Number of times the request has been sent again.
	 */
	int retries;

	private RequestState state;

	private SmoothedAverage statistics;

	private boolean deferred;

	private boolean held;

	private boolean done;

	private static synchronized int newSequence() {
		return ++nextSequence;
	}

	private QueuedMessage(ModbusMessage request, int sequence, long timeout,
			ResponseHandler handler) {
		this.request = request;
		this.sequence = sequence;
		this.timeout = timeout;
		this.handler = handler;
		this.created = System.nanoTime();
		this.state = RequestState.NEW;
	}

	/**
	 * A copy of a broadcast request, given to one slave.
	 */
	public QueuedMessage(ModbusMessage request, int sequence) {
		this(request, sequence, 0, null);
	}

	/**
	 * A received request, answered through the handler.
	 */
	public QueuedMessage(ModbusMessage request, Reporter reporter,
			ResponseHandler handler) {
		this(request, newSequence(), 0, handler);
	}

	/**
	 * A request to send, with its reply timeout in nanoseconds (0 for the
	 * session's own).
	 */
	public QueuedMessage(ModbusMessage request, long timeout,
			ResponseHandler handler) {
		this(request, newSequence(), timeout, handler);
	}

	public int getSequence() {
		return sequence;
	}

	public int getTransactionId() {
		return request.getTransactionId();
	}

	/**
	 * @return the age in nanoseconds.
	 */
	public long getAge() {
		return System.nanoTime() - created;
	}

	public synchronized RequestState getState() {
		return state;
	}

	synchronized void setState(RequestState state) {
		this.state = state;
	}

	public String getDescription() {
		return "#" + sequence + " " + request.describe() + " " + getState();
	}

	/**
	 * @return the response once there is one, otherwise the request.
	 */
	public synchronized ModbusMessage getMessage() {
		return (response != null) ? response : request;
	}

	public ModbusMessage getRequest() {
		return request;
	}

	public synchronized ModbusMessage getResponse() {
		return response;
	}

	public synchronized ModbusException getException() {
		return exception;
	}

	public void setStatistics(SmoothedAverage statistics) {
		this.statistics = statistics;
	}

	/**
	 * Master side: the response has arrived. An exception response becomes
	 * the exception.
	 */
	void setResponse(ModbusMessage message) {
		synchronized (this) {
			response = message;
			if (message.isException()) {
				exception = new ModbusException(message);
				state = RequestState.FAILED;
			} else
				state = RequestState.COMPLETED;
			if (statistics != null)
				statistics.addSample(message.getTime() - sentTime);
		}
		finish();
	}

	/**
	 * Master side: no response after the retries (TIMED_OUT), or the request
	 * could not be sent (FAILED).
	 */
	void abort(ModbusException error, RequestState state) {
		synchronized (this) {
			exception = error;
			this.state = state;
		}
		finish();
	}

	/**
	 * Slave side: sets the data of the response.
	 */
	synchronized void setResponseData(byte[] data) {
		response = new ModbusMessage(true, request.getSlaveId(), request
				.getFunctionCode(), request.getTransactionId(), data, request
				.getTrace());
	}

	/**
	 * Fails the request with an exception. It is answered now unless it is
	 * held.
	 */
	public void fail(ModbusException error) {
		synchronized (this) {
			exception = error;
			response = new ModbusMessage(true, request.getSlaveId(), request
					.getFunctionCode() | 0x80, request.getTransactionId(),
					new byte[] { (byte) error.getErrorCode() }, request
							.getTrace());
			state = RequestState.FAILED;
			deferred = false;
			if (held)
				return;
		}
		finish();
	}

	public synchronized void defer() {
		deferred = true;
	}

	public synchronized boolean isDeferred() {
		return deferred;
	}

	/**
	 * Answers the request with its response. It is answered now unless it is
	 * held.
	 */
	public void respond() {
		synchronized (this) {
			if (state != RequestState.FAILED)
				state = RequestState.COMPLETED;
			deferred = false;
			if (held)
				return;
		}
		finish();
	}

	public synchronized void hold() {
		held = true;
	}

	/**
	 * Ends a hold. A held request that nothing failed counts as answered.
	 */
	public synchronized void release() {
		held = false;
		if (state != RequestState.FAILED)
			state = RequestState.COMPLETED;
	}

	public synchronized boolean isDone() {
		return done;
	}

	public synchronized boolean isSuccess() {
		return state == RequestState.COMPLETED;
	}

	/**
	 * Finishes a request that is not deferred, held or not.
	 */
	public void complete() {
		synchronized (this) {
			if (deferred)
				return;
		}
		finish();
	}

	/**
	 * Calls the handler, once.
	 */
	private void finish() {
		synchronized (this) {
			if (done)
				return;
			done = true;
		}
		if (handler != null)
			handler.handleResponse(this);
	}
}
