/*
 * Wraps one client connection of the Modbus server, passing each Connection call straight to the
 * wrapped connection while adding the server's request handling. The constructor builds an
 * optional trace and starts two daemon threads named after the connection. Both threads share this
 * object, including the queue of requests guarded by lock and the stopped flag. Requests go to the
 * server's link through process, and answers go out through the server's codec in reply. close
 * sets stopped, closes the connection and wakes any thread waiting on lock.
 */
package modbus.protocol;

import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.norrotec.io.Connection;

/**
 * One client connection of the Modbus server. Its read thread (ReadWorker)
 * queues the requests received; its queue thread (QueueWorker) gives each to
 * the server's handler, and the answer is written back by FrameCallback.
 */
final class ConnectionReader implements Connection {

	final ModbusTransport server;

	final Connection connection;

	final TraceLogger tracer;

	/**
	 * Set by close; reply only reports a write failure while this is still false.
	 */
	final AtomicBoolean stopped = new AtomicBoolean(false);

	final Object lock = new Object();

	final LinkedList queue = new LinkedList();

	final Thread thread;

	ConnectionReader(ModbusTransport server, Connection connection) {
		this.server = server;
		this.connection = connection;
		// Tracing is per connection and only happens when the server has a trace factory; the
		// trace is prefixed with the server's label.
		if (server.traceFactory != null) {
			tracer = server.traceFactory.createTrace(server.reporter);
			tracer.setPrefix(server.label);
			tracer.setContext(connection);
		} else
			tracer = null;
		thread = new Thread(new ReadWorker(this), "Modbus server "
				+ connection.getName());
		Thread queueThread = new Thread(new QueueWorker(this), thread.getName()
				+ " queue");
		// Daemon threads do not keep the program running once its other threads have ended.
		thread.setDaemon(true);
		queueThread.setDaemon(true);
		thread.start();
		queueThread.start();
	}

	/**
	 * Gives a request to the server's handler.
	 */
	void process(QueuedMessage qm) throws IOException, InterruptedException {
		// A closed connection ends processing with an EOFException instead of handing the request
		// on.
		if (!connection.isOpen())
			throw new EOFException();
		server.link.handleResponse(qm);
	}

	/**
	 * @return true if a request with the same transaction identifier is
	 *         still queued.
	 */
	boolean isDuplicate(ModbusMessage msg) {
		if (msg.getTransactionId() < 0)
			return false;
		synchronized (lock) {
			// The scan is made while holding lock, so the queue cannot change while it is
			// searched.
			for (Iterator i = queue.iterator(); i.hasNext();) {
				QueuedMessage qm = (QueuedMessage) i.next();
				if (qm.getTransactionId() == msg.getTransactionId())
					return true;
			}
		}
		return false;
	}

	/**
	 * Writes the answer to a request.
	 */
	void reply(ModbusMessage response) {
		try {
			server.codec.writeMessage(connection, response);
		} catch (IOException ex) {
			if (!stopped.get())
				server.reporter.error(uk.co.norrotec.util.Exceptions
						.getHelpId(ex), "%s: %s", connection.getName(),
						uk.co.norrotec.util.Exceptions.getMessage(ex));
			close();
		}
	}

	@Override
	public final void close() {
		stopped.set(true);
		connection.close();
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public final void open() throws IOException {
		connection.open();
	}

	@Override
	public final boolean isOpen() {
		return connection.isOpen();
	}

	@Override
	public final long getLastReadTime() {
		return connection.getLastReadTime();
	}

	@Override
	public final long getLastWriteTime() {
		return connection.getLastWriteTime();
	}

	@Override
	public final void write(byte[] buffer, int offset, int count)
			throws IOException {
		connection.write(buffer, offset, count);
	}

	@Override
	public final int read(byte[] buffer, int offset, int count, int timeout,
			boolean firstByte) throws IOException {
		return connection.read(buffer, offset, count, timeout, firstByte);
	}

	@Override
	public final void drain() {
		connection.drain();
	}

	@Override
	public final void flush() {
		connection.flush();
	}

	@Override
	public final String getName() {
		return connection.getName();
	}

	@Override
	public final void setName(String name) {
		connection.setName(name);
	}
}
