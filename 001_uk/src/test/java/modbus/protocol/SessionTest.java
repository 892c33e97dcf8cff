/*
 * Tests the Modbus master side end to end on loopback. setUp fills a j2mod process image with 20
 * holding registers (1000+i), 20 input registers (2000+i), coils that are on at even indices and
 * discrete inputs that are on at multiples of three. It serves that image as unit 1 from a TCP
 * slave on a free port and connects a Session to it. Tests either queue raw requests through
 * exchange, which blocks on a latch until the handler fires, or go through a ModbusCache whose
 * poll first finds no values and then reads them after the callback. Two tests swap the slave for
 * a bare ServerSocket that plays a silent or scripted device.
 */
package modbus.protocol;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import settings.SocketSettings;
import uk.co.norrotec.util.ConsoleLogger;
import uk.co.norrotec.util.Reporter;

/**
 * The master side: a Session and a ModbusCache over TCP on loopback, with a
 * j2mod slave as the device.
 */
public class SessionTest {

	/**
	 * Static so that SlaveSideTest can reuse it together with freePort, connect and poll.
	 */
	static final Reporter REPORTER = ConsoleLogger.getInstance();

	private ModbusSlave slave;

	private SimpleProcessImage image;

	private Session session;

	/**
	 * Binding port 0 lets the OS pick a free loopback port. The socket closes right away, so the
	 * number can be handed to the slave or to a fake device.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/**
	 * Builds a client socket from SocketSettings and wraps it in a Session with MBAP framing,
	 * allowing up to 10 requests in flight.
	 */
	static Session connect(int port) throws Exception {
		SocketSettings settings = new SocketSettings(true);
		settings.setHost("127.0.0.1");
		settings.setPort(port);
		Session s = new Session(settings.connect(REPORTER), new MbapCodec(), true,
				new TraceLogger(REPORTER), REPORTER);
		s.setReplyTimeout(500000000L);
		s.setMaxPending(10);
		return s;
	}

	@Before
	public void setUp() throws Exception {
		image = new SimpleProcessImage(1);
		// With this layout register 3 reads 1003, input register 2 reads 2002, coil 1 is off and
		// discrete input 3 is on.
		for (int i = 0; i < 20; ++i) {
			image.addRegister(new SimpleRegister(1000 + i));
			image.addInputRegister(new SimpleInputRegister(2000 + i));
			image.addDigitalOut(new SimpleDigitalOut(i % 2 == 0));
			image.addDigitalIn(new SimpleDigitalIn(i % 3 == 0));
		}
		int port = freePort();
		slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 2, false);
		slave.addProcessImage(1, image);
		slave.open();
		// The session is opened only after slave.open, so the port is already listening when it
		// connects.
		session = connect(port);
	}

	@After
	public void tearDown() {
		// The session is null if setUp failed before connect.
		if (session != null)
			session.close();
		ModbusSlaveFactory.close(slave);
	}

	/** Sends one request through the session and waits for its outcome. */
	private QueuedMessage exchange(int unit, int function, byte[] data) throws Exception {
		// The handler releases the latch on any outcome, whether a reply, an exception or a
		// timeout, so exchange returns the message for the test to inspect its state.
		final CountDownLatch done = new CountDownLatch(1);
		QueuedMessage qm = session.createMessage(unit, function, data, new ResponseHandler() {
			@Override
			public void handleResponse(QueuedMessage message) {
				done.countDown();
			}
		});
		session.send(qm);
		assertTrue("no outcome", done.await(5, TimeUnit.SECONDS));
		return qm;
	}

	/**
	 * Registers count consecutive holding registers from address, all with the same settings,
	 * before initialize is called.
	 */
	private static ModbusCache cache(Session session, int address, int count) throws Exception {
		ModbusCache cache = new ModbusCache(new RegisterMap(), new BigValueFlags(), false,
				session, 1, REPORTER);
		for (int i = 0; i < count; ++i)
			cache.register(RegisterType.Holding, address + i, 2, 0, false, true);
		cache.initialize();
		return cache;
	}

	/** Polls the registers of a cache and returns their values. */
	static long[] poll(ModbusCache cache, int address, int count) throws Exception {
		// The first read at the current time has no cached values, so it returns null and starts a
		// poll whose callback releases the latch. The second read, with no callback, returns the
		// polled values.
		final CountDownLatch done = new CountDownLatch(1);
		long[] values = cache.readRegisters(address, count, System.nanoTime(),
				new uk.co.norrotec.util.Callback() {
					@Override
					public void call() {
						done.countDown();
					}
				});
		assertNull("values were expired", values);
		assertTrue("no poll result", done.await(5, TimeUnit.SECONDS));
		return cache.readRegisters(address, count, System.nanoTime(), null);
	}

	@Test
	public void cacheReadsAndWritesHoldingRegisters() throws Exception {
		ModbusCache cache = cache(session, 3, 3);
		// Addresses 3 to 5 hold 1000+3, 1000+4 and 1000+5.
		assertArrayEquals(new long[] { 1003, 1004, 1005 }, poll(cache, 3, 3));

		final CountDownLatch written = new CountDownLatch(1);
		// Writes 77 and 78 to addresses 4 and 5. The callback marks completion, after which the
		// device image itself must show the new values.
		cache.writeRegisters(4, new long[] { 77, 78 }, System.nanoTime(),
				new uk.co.norrotec.util.Callback() {
					@Override
					public void call() {
						written.countDown();
					}
				});
		assertTrue(written.await(5, TimeUnit.SECONDS));
		assertEquals(77, image.getRegister(4).getValue());
		assertEquals(78, image.getRegister(5).getValue());
	}

	@Test
	public void closedLinkIsOpenedAgain() throws Exception {
		ModbusCache cache = cache(session, 3, 1);
		assertArrayEquals(new long[] { 1003 }, poll(cache, 3, 1));
		// The idle timeout closes the link; the next request opens it again.
		session.setIdleTimeout(1);
		// The 1.5 s sleep outlasts the idle timeout of 1. The value 42, set on the device
		// afterwards, can only come back through a new poll over a reopened link.
		Thread.sleep(1500);
		session.setIdleTimeout(0);
		image.getRegister(3).setValue(42);
		assertArrayEquals(new long[] { 42 }, poll(cache, 3, 1));
	}

	@Test
	public void exceptionResponseIsReportedWithItsCode() throws Exception {
		// Address 30 lies past the 20 registers, so the slave answers with Modbus exception code 2
		// (illegal data address), and poll rethrows it as a ModbusException.
		ModbusCache cache = cache(session, 30, 1);
		try {
			poll(cache, 30, 1);
			fail("no exception");
		} catch (ModbusException ex) {
			assertEquals(2, ex.getErrorCode());
		}
	}

	@Test
	public void sessionReadsEachTableAndWritesCoils() throws Exception {
		// Function 4 reads 2 input registers from address 2. The reply holds byte count 4, then
		// 0x07d2 = 2002 and 0x07d3 = 2003.
		QueuedMessage qm = exchange(1, 4, new byte[] { 0, 2, 0, 2 });
		assertNull(qm.getException());
		assertArrayEquals(new byte[] { 4, 0x07, (byte) 0xd2, 0x07, (byte) 0xd3 },
				qm.getResponse().getData());
		// Coils 0..3 are on, off, on, off; discrete inputs 0..3 are on, off, off, on.
		assertEquals(0x05, exchange(1, 1, new byte[] { 0, 0, 0, 4 }).getResponse().getByte(1));
		// Byte 1 is the first bit byte after the byte count. Coils 0 and 2 give 0b0101 = 0x05 on
		// the line above, and discrete inputs 0 and 3 give 0b1001 = 0x09.
		assertEquals(0x09, exchange(1, 2, new byte[] { 0, 0, 0, 4 }).getResponse().getByte(1));

		// Function 5 with 0xFF00 turns coil 1 on. Function 15 writes coils 2 and 3 from one data
		// byte 0, which turns coil 2 off. Function 6 writes 42 to register 9.
		assertNull(exchange(1, 5, new byte[] { 0, 1, (byte) 0xff, 0 }).getException());
		assertTrue(image.getDigitalOut(1).isSet());
		assertNull(exchange(1, 15, new byte[] { 0, 2, 0, 2, 1, 0 }).getException());
		assertFalse(image.getDigitalOut(2).isSet());
		assertNull(exchange(1, 6, new byte[] { 0, 9, 0, 42 }).getException());
		assertEquals(42, image.getRegister(9).getValue());
	}

	@Test
	public void noReplyIsRetriedThenTimesOut() throws Exception {
		// The setUp session is closed and replaced by one whose peer accepts the connection but
		// never answers.
		session.close();
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			session = connect(silent.getLocalPort());
			// Two retries mean three sends in all. Each send is 12 bytes: a 7-byte MBAP header
			// plus function, address and count.
			session.setRetries(2);
			session.setReplyTimeout(200000000L);
			Socket peer = silent.accept();
			QueuedMessage qm = exchange(1, 3, new byte[] { 0, 0, 0, 1 });
			assertEquals(RequestState.TIMED_OUT, qm.getState());
			// 11 is the Modbus exception code for a gateway target that failed to respond.
			assertEquals(11, qm.getException().getErrorCode());
			// The request went out three times: 12 bytes each.
			InputStream in = peer.getInputStream();
			// All three tries have been sent before exchange returns, so their bytes are already
			// waiting unread on the peer socket.
			assertEquals(36, in.available());
			peer.close();
		}
	}

	@Test
	public void deviceIdentificationIsRead() throws Exception {
		session.close();
		try (ServerSocket fake = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			session = connect(fake.getLocalPort());
			Socket peer = fake.accept();
			DeviceIdentification id = new DeviceIdentification();
			// id.read blocks until the reply arrives, so it runs on its own thread while the test
			// thread plays the device.
			Thread reader = new Thread(() -> {
				try {
					id.read(session, 1, 1, 0, false);
				} catch (Exception ex) {
					throw new AssertionError(ex);
				}
			});
			reader.start();
			// MBAP header and 43/14 request: read code 1 from object 0.
			byte[] req = new byte[11];
			int n = 0;
			while (n < req.length)
				n += peer.getInputStream().read(req, n, req.length - n);
			assertArrayEquals(new byte[] { 0, 0, 5, 1, 43, 14, 1, 0 },
					java.util.Arrays.copyOfRange(req, 3, 11));
			// Function 43, type 14, read code 1, conformity 1, no more to follow, next object 0,
			// and two objects: id 0 of length 3 "Acm" and id 1 of length 2 "P1".
			byte[] pdu = { 43, 14, 1, 1, 0, 0, 2, 0, 3, 'A', 'c', 'm', 1, 2, 'P', '1' };
			byte[] frame = new byte[pdu.length + 7];
			frame[0] = req[0];
			frame[1] = req[1];
			// The length field counts the unit byte plus the PDU: 16 + 1 = 17. The protocol id and
			// the high length byte stay zero.
			frame[5] = (byte) (pdu.length + 1);
			frame[6] = 1;
			System.arraycopy(pdu, 0, frame, 7, pdu.length);
			peer.getOutputStream().write(frame);
			// The reader gets at most 5 s to parse the reply before the checks below run.
			reader.join(5000);
			// The addresses are the object ids in the order they arrived.
			assertEquals("[0, 1]", id.getAddresses().toString());
			assertEquals("Acm", id.getNameAt(0));
			assertEquals("P1", id.getNameAt(1));
			peer.close();
		}
	}
}
