/*
 * Sends a read request and its reply through the RTU and ASCII framings over connected loopback
 * sockets, then writes raw frames with a damaged check value and expects the reader to refuse them
 * with an HIOException whose context is S501.
 */
package modbus.protocol;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import modbus.AsciiProtocol;
import uk.co.norrotec.io.HIOException;
import uk.co.norrotec.io.SocketTransport;

/**
 * RTU (CRC-16) and ASCII (LRC) framing over a pair of loopback sockets.
 */
public class FramingTest {

	private Socket left, right;

	private SocketTransport a, b;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; closing the server socket after accept leaves
		// both connected sockets open.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			left = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			right = server.accept();
		}
		a = new SocketTransport(left, SessionTest.REPORTER);
		b = new SocketTransport(right, SessionTest.REPORTER);
	}

	@After
	public void tearDown() {
		a.close();
		b.close();
	}

	private static ModbusMessage request() {
		// Function 3 with data 0 0 0 10: a read of ten registers from address 0.
		return new ModbusMessage(false, 1, 3, -1, new byte[] { 0, 0, 0, 10 }, null);
	}

	private static ModbusMessage response() {
		// The data is a byte count of 2 followed by the one register 0x1234, which getWord(1) is
		// expected to return.
		return new ModbusMessage(true, 1, 3, -1, new byte[] { 2, 0x12, 0x34 }, null);
	}

	private void roundTrip(Transport t) throws Exception {
		t.writeMessage(a, request());
		ModbusMessage got = t.readRequest(b, null, null);
		assertFalse(got.isResponse());
		assertEquals(1, got.getSlaveId());
		assertEquals(3, got.getFunctionCode());
		assertArrayEquals(new byte[] { 0, 0, 0, 10 }, got.getData());

		t.writeMessage(b, response());
		got = t.readResponse(a, null, null);
		assertTrue(got.isResponse());
		assertEquals(0x1234, got.getWord(1));
	}

	private static void assertRefused(Transport t, SocketTransport from, SocketTransport to,
			byte[] frame) throws Exception {
		from.write(frame, 0, frame.length);
		try {
			t.readResponse(to, null, null);
			fail("frame accepted");
		} catch (HIOException ex) {
			assertEquals("S501", ex.getContext());
		}
	}

	@Test
	public void rtuFramesRoundTripAndBadCrcIsRefused() throws Exception {
		RtuProtocol rtu = new RtuProtocol();
		roundTrip(rtu);
		// 01 03 00 00 00 0a with its CRC c5cd sent low byte first.
		rtu.writeMessage(a, request());
		byte[] wire = new byte[8];
		// On loopback the whole eight-byte frame is expected from one read.
		assertEquals(8, right.getInputStream().read(wire));
		assertArrayEquals(new byte[] { 1, 3, 0, 0, 0, 10, (byte) 0xc5, (byte) 0xcd }, wire);
		// Flipping the low bit turns the CRC high byte cd into cc, so the check fails.
		wire[7] ^= 1;
		assertRefused(rtu, a, b, wire);
	}

	@Test
	public void asciiFramesRoundTripAndBadLrcIsRefused() throws Exception {
		AsciiProtocol ascii = new AsciiProtocol();
		roundTrip(ascii);
		ascii.writeMessage(a, request());
		// A colon, fourteen hex digits for six bytes plus the LRC, and CR LF make 17 bytes; read
		// may return fewer, hence the loop.
		byte[] wire = new byte[17];
		InputStream in = right.getInputStream();
		int n = 0;
		while (n < wire.length)
			n += in.read(wire, n, wire.length - n);
		// The LRC is the two's complement of the byte sum: 01+03+0A is 0x0E and 0x100-0x0E is
		// 0xF2, so F3 below is one off.
		assertEquals(":01030000000AF2\r\n", new String(wire, StandardCharsets.US_ASCII));
		assertRefused(ascii, a, b, ":01030000000AF3\r\n".getBytes(StandardCharsets.US_ASCII));
	}
}
