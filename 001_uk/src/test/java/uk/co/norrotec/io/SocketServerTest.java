/*
 * Tests SocketServer and SocketTransport over loopback TCP. The first test runs the server on its
 * own thread, with a factory that puts each accepted Connection on a queue and returns it
 * unchanged, then moves bytes both ways and checks that stop ends the thread and closes the
 * connection. The other tests cover a port that is already bound and a peer that closes first,
 * each checked by help ID.
 */
package uk.co.norrotec.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import uk.co.norrotec.util.BufferingReporter;

public class SocketServerTest {

	@Test
	public void acceptedClientIsServedOverItsSocketAndClosedAtStop() throws Exception {
		BlockingQueue<Connection> accepted = new ArrayBlockingQueue<>(1);
		int port;
		// The probe socket finds a free port and is closed at once so the server can bind it.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		SocketServer server = new SocketServer("127.0.0.1", port, c -> {
			accepted.add(c);
			return c;
		}, new BufferingReporter());
		Thread thread = new Thread(server);
		thread.start();
		try (Socket client = new Socket("127.0.0.1", port)) {
			Connection conn = accepted.poll(5, TimeUnit.SECONDS);
			assertTrue(conn.isOpen());

			client.getOutputStream().write(new byte[] { 1, 2, 3 });
			byte[] buf = new byte[8];
			int n = 0;
			// Reads accumulate until the three bytes arrive; only the first read is flagged true.
			while (n < 3)
				n += conn.read(buf, n, buf.length - n, 1000, n == 0);
			assertArrayEquals(new byte[] { 1, 2, 3 }, java.util.Arrays.copyOf(buf, n));
			try {
				conn.read(buf, 0, 1, 100, true);
				fail("read without data");
			} catch (TimeoutException e) {
				assertEquals("I120", e.getHelpId());
			}

			conn.write(new byte[] { 9, 8 }, 0, 2);
			InputStream in = client.getInputStream();
			assertEquals(9, in.read());
			assertEquals(8, in.read());

			// stop must end run within the 5 s join, close the served connection and leave the
			// client at end of stream (-1).
			server.stop();
			thread.join(5000);
			assertFalse(thread.isAlive());
			assertFalse(conn.isOpen());
			assertEquals(-1, in.read());
		} finally {
			// stop runs again in case an assertion failed before the first call; the test relies
			// on a second stop being harmless.
			server.stop();
		}
	}

	@Test
	public void portInUseIsReportedWithItsHelpId() throws Exception {
		try (ServerSocket taken = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			// The server binds in its constructor, so a taken port is reported there as a
			// SerialException with help ID I114.
			new SocketServer("127.0.0.1", taken.getLocalPort(), c -> c, new BufferingReporter());
			fail("listened on a port in use");
		} catch (SerialException e) {
			assertEquals("I114", e.getHelpId());
		}
	}

	@Test
	public void peerCloseEndsTheConnection() throws Exception {
		try (ServerSocket listener = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			Socket client = new Socket("127.0.0.1", listener.getLocalPort());
			// SocketTransport wraps an accepted socket directly, with no server involved.
			SocketTransport conn = new SocketTransport(listener.accept(), new BufferingReporter());
			client.close();
			try {
				// The peer's close shows up as end of stream, which the read turns into
				// ConnectionClosedException with I100, marking the connection closed.
				conn.read(new byte[4], 0, 4, 1000, true);
				fail("read after the peer closed");
			} catch (ConnectionClosedException e) {
				assertEquals("I100", e.getHelpId());
			}
			assertFalse(conn.isOpen());
		}
	}
}
