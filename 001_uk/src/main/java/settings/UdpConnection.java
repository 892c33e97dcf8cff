/*
 * Wraps a connected DatagramSocket as a Connection. Each write sends one datagram. Reads hand out
 * the bytes of the last datagram received over as many calls as needed, and receive a new one only
 * when those bytes are used up. The unread part of packet lies between position and length, and
 * flush drops it. The last read and write times are System.nanoTime values.
 */
package settings;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionClosedException;
import uk.co.norrotec.io.TimeoutException;
import uk.co.norrotec.util.Reporter;

/**
 * A Connection over a connected UDP socket: each write is one datagram, and
 * reads hand out the bytes of the datagrams received.
 */
final class UdpConnection implements Connection {

	private final DatagramSocket socket;

	private final Reporter reporter;

	/**
	 * 65536 bytes is enough for any UDP payload.
	 */
	private final byte[] packet = new byte[65536];

	private int position = 0;

	private int length = 0;

	private volatile long lastReadNanos;

	private volatile long lastWriteNanos;

	private String name;

	UdpConnection(DatagramSocket socket, Reporter reporter) {
		this.socket = socket;
		this.reporter = reporter;
		// The socket must already be connected; the name is built from its remote address and
		// port.
		name = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		lastReadNanos = lastWriteNanos = System.nanoTime();
	}

	@Override
	public void open() throws IOException {
		if (socket.isClosed())
			throw new ConnectionClosedException("I100", "Connection " + name
					+ " closed");
	}

	@Override
	public void close() {
		if (socket.isClosed())
			return;
		socket.close();
		reporter.info(null, "Closed connection %s", name);
	}

	@Override
	public boolean isOpen() {
		return !socket.isClosed();
	}

	@Override
	public long getLastReadTime() {
		return lastReadNanos;
	}

	@Override
	public long getLastWriteTime() {
		return lastWriteNanos;
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		// Writing after close fails with the I100 ConnectionClosedException from open, not with
		// the socket's own error.
		open();
		socket.send(new DatagramPacket(buffer, offset, count));
		lastWriteNanos = System.nanoTime();
	}

	@Override
	public int read(byte[] buffer, int offset, int count, int timeout,
			boolean firstByte) throws IOException {
		// A zero count returns before open is checked, so it returns 0 even on a closed
		// connection.
		if (count == 0)
			return 0;
		open();
		if (position >= length) {
			DatagramPacket p = new DatagramPacket(packet, packet.length);
			try {
				// The timeout is in milliseconds, and 0 waits with no limit.
				socket.setSoTimeout(timeout);
				socket.receive(p);
			} catch (SocketTimeoutException ex) {
				throw new TimeoutException("I120", "Timed out");
			}
			position = 0;
			length = p.getLength();
			lastReadNanos = System.nanoTime();
		}
		// Example: a 12-byte datagram read with count 8 returns 8 bytes; the next read returns the
		// other 4 without receiving; the third read receives a new datagram.
		int n = Math.min(count, length - position);
		System.arraycopy(packet, position, buffer, offset, n);
		position += n;
		return n;
	}

	@Override
	public void drain() {
	}

	@Override
	public void flush() {
		// Drops the unread rest of the current datagram, so the next read waits for a new one.
		position = length = 0;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
