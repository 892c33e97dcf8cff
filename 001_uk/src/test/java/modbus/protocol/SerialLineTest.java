/*
 * A test slave thread answers reads and writes on one end of a pseudo-terminal pair while the
 * program's serial interface, built from a settings file that open writes, talks to the other end.
 * readAndWrite polls and writes through a ModbusCache and checks the slave's registers. In the RTU
 * case the slave damages one reply so that a check error is reported before the retry succeeds.
 */
package modbus.protocol;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import app.PropertyMap;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.io.SerialConnectionTest;
import uk.co.norrotec.io.TimeoutException;
import uk.co.norrotec.modsnmp.ModbusConnection;
import uk.co.norrotec.modsnmp.Project;
import uk.co.norrotec.modsnmp.SettingsFile;
import uk.co.norrotec.util.Reporter;

/**
 * A-25 over a serial line: a Modbus interface of type serial, loaded from a settings file, polls
 * and writes a slave on the other end of a pseudo-terminal pair (socat), in RTU and ASCII framing.
 */
public class SerialLineTest {

	/** Records the help ids of the errors reported. */
	static final class Ids implements Reporter {
		final List<String> errors = new ArrayList<String>();

		public boolean fatal(String msg, Object... args) { return true; }
		public boolean fatal(Throwable e, String msg, Object... args) { return true; }
		public synchronized void error(String id, String msg, Object... args) { errors.add(id); }
		public void warn(String id, String msg, Object... args) { }
		public void info(String id, String msg, Object... args) { }
		public void trace(String id, String msg, Object... args) { }
		public boolean debug(String msg, Object... args) { return true; }
		public void clear() { }
	}

	private Process socat;
	private File dir;
	private ModbusConnection line;
	private Slave slave;

	/** The test's own slave, unit 1, with holding registers 0..9 holding 100..109. */
	static final class Slave extends Thread {
		final SerialConnection port;
		final boolean ascii;
		final int[] registers = { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109 };
		/**
		 * Replies still to be damaged; set by the test thread while the slave runs, hence
		 * volatile, as is stop.
		 */
		volatile int corrupt;
		volatile boolean stop;

		Slave(String device, boolean ascii) throws IOException {
			port = new SerialConnection(device, new Ids());
			port.open();
			this.ascii = ascii;
			setDaemon(true);
			// Started last, after port and ascii are set, so run sees them; as a daemon it cannot
			// keep the JVM alive.
			start();
		}

		@Override
		public void run() {
			try {
				while (!stop) {
					byte[] frame = ascii ? readAscii() : readRtu();
					// A null frame means a timeout or failed check and is skipped, as are frames
					// for other units; the loop then rechecks stop.
					if (frame == null || frame[0] != 1)
						continue;
					byte[] reply = answer(Arrays.copyOfRange(frame, 1, frame.length));
					byte[] out = new byte[reply.length + 1];
					out[0] = 1;
					System.arraycopy(reply, 0, out, 1, reply.length);
					write(out);
				}
			} catch (IOException e) {
				// closed
			}
		}

		private byte[] answer(byte[] pdu) {
			// Bytes 1-2 and 3-4 are big-endian; for function 6 the second pair is the value to
			// write, not a count.
			int addr = (pdu[1] & 0xff) << 8 | pdu[2] & 0xff;
			int count = (pdu[3] & 0xff) << 8 | pdu[4] & 0xff;
			if (pdu[0] == 3) {
				// For address 2, count 3 the reply is 3, 6, 0 102, 0 103, 0 104: function, byte
				// count, then each register high byte first.
				byte[] r = new byte[2 + 2 * count];
				r[0] = 3;
				r[1] = (byte) (2 * count);
				for (int i = 0; i < count; i++) {
					r[2 + 2 * i] = (byte) (registers[addr + i] >> 8);
					r[3 + 2 * i] = (byte) registers[addr + i];
				}
				return r;
			}
			if (pdu[0] == 6) {
				registers[addr] = count;
				return Arrays.copyOf(pdu, 5);
			}
			if (pdu[0] == 16) {
				// Values start at byte 6, after the byte count at byte 5; the reply echoes the
				// first five bytes, function, address and quantity.
				for (int i = 0; i < count; i++)
					registers[addr + i] = (pdu[6 + 2 * i] & 0xff) << 8 | pdu[7 + 2 * i] & 0xff;
				return Arrays.copyOf(pdu, 5);
			}
			// Any other function gets an exception reply: its code with the top bit set, then
			// exception code 1.
			return new byte[] { (byte) (pdu[0] | 0x80), 1 };
		}

		/** A frame ends at a gap; the CRC is checked and dropped. */
		private byte[] readRtu() throws IOException {
			byte[] buf = new byte[256];
			int n = 0;
			try {
				// The first read is given 100 and later ones 20; only a TimeoutException ends the
				// loop, so the frame is whatever arrived before the gap, and nothing at all leaves
				// n at 0 and yields null.
				n = port.read(buf, 0, buf.length, 100, true);
				while (true)
					n += port.read(buf, n, buf.length - n, 20, false);
			} catch (TimeoutException e) {
				// end of frame
			}
			// At least address, function and two CRC bytes are needed; the CRC is stored low byte
			// first.
			if (n < 4 || crc(buf, n - 2) != ((buf[n - 2] & 0xff) | (buf[n - 1] & 0xff) << 8))
				return null;
			return Arrays.copyOf(buf, n - 2);
		}

		private byte[] readAscii() throws IOException {
			StringBuilder s = new StringBuilder();
			byte[] one = new byte[1];
			try {
				do {
					// A timeout drops any partial line; the first character gets 100 and each
					// later one 1000.
					port.read(one, 0, 1, s.length() == 0 ? 100 : 1000, true);
					s.append((char) one[0]);
				} while (one[0] != '\n');
			} catch (TimeoutException e) {
				return null;
			}
			String hex = s.toString().trim().substring(1);
			byte[] frame = new byte[hex.length() / 2];
			int sum = 0;
			for (int i = 0; i < frame.length; i++)
				sum += frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			// Summing every byte including the LRC must give 0 modulo 256, e.g. 0x0E plus 0xF2 is
			// 0x100; the LRC byte is then dropped.
			return (sum & 0xff) == 0 ? Arrays.copyOf(frame, frame.length - 1) : null;
		}

		private void write(byte[] body) throws IOException {
			byte[] out;
			if (ascii) {
				StringBuilder s = new StringBuilder(":");
				int sum = 0;
				for (byte b : body) {
					s.append(String.format("%02X", b & 0xff));
					sum += b;
				}
				s.append(String.format("%02X\r\n", -sum & 0xff));
				out = s.toString().getBytes(StandardCharsets.US_ASCII);
			} else {
				out = Arrays.copyOf(body, body.length + 2);
				int crc = crc(body, body.length);
				out[body.length] = (byte) crc;
				out[body.length + 1] = (byte) (crc >> 8);
			}
			if (corrupt > 0) {
				corrupt--;
				// length-3 is the last data byte in RTU, just before the CRC, and the second LRC
				// digit in ASCII, just before CR LF; either way the frame is damaged.
				out[out.length - 3] ^= 0x01;
			}
			port.write(out, 0, out.length);
		}

		static int crc(byte[] data, int length) {
			int crc = 0xffff;
			for (int i = 0; i < length; i++) {
				crc ^= data[i] & 0xff;
				for (int bit = 0; bit < 8; bit++)
					crc = (crc & 1) != 0 ? crc >> 1 ^ 0xa001 : crc >> 1;
			}
			return crc;
		}
	}

	/** Makes the pty pair and loads a settings file with a serial interface on one end. */
	private Session open(String packet, Ids reporter) throws Exception {
		dir = Files.createTempDirectory("pty").toFile();
		File a = new File(dir, "a");
		File b = new File(dir, "b");
		socat = SerialConnectionTest.ptyPair(a, b);
		// toRealPath resolves any link to the device's own path; packet ascii selects ASCII
		// framing, anything else RTU.
		slave = new Slave(b.toPath().toRealPath().toString(), packet.equals("ascii"));

		File settings = new File(dir, "settings.xml");
		// One serial interface named line, with eomTimeout 50, two retries and a reply timeout of
		// 400, on the other end of the pair.
		Files.write(settings.toPath(), ("<settings><modbus><interface><name>line</name>"
				+ "<interface>serial</interface><packet>" + packet + "</packet><eomTimeout>50</eomTimeout>"
				+ "<retries>2</retries><replytimeout>400</replytimeout><interfaces><serial><device>"
				+ a.toPath().toRealPath() + "</device></serial></interfaces></interface></modbus></settings>")
				.getBytes(StandardCharsets.UTF_8));
		Project project = new Project(null, new PropertyMap());
		assertTrue(reporter.errors.toString(), new SettingsFile(project, reporter).load(settings));
		line = project.getInterfaceList().findInterface("line");
		assertEquals("serial", line.getInterfaceType());
		line.open();
		return line.getSession();
	}

	@After
	public void tearDown() throws Exception {
		// Each step checks for null because open may have stopped partway; the interface closes
		// before the slave stops.
		if (line != null)
			line.close();
		if (slave != null) {
			slave.stop = true;
			// The slave may sit in a read until its timeout before it sees stop, so join allows up
			// to two seconds.
			slave.join(2000);
			slave.port.close();
		}
		if (socat != null) {
			socat.destroy();
			socat.waitFor(5, TimeUnit.SECONDS);
		}
		if (dir != null) {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	/** Reads holding registers 2..4, writes 3..4 and reads them back from the slave. */
	private void readAndWrite(Session session) throws Exception {
		ModbusCache cache = new ModbusCache(new RegisterMap(), new BigValueFlags(), false,
				session, 1, SessionTest.REPORTER);
		for (int i = 2; i < 5; ++i)
			cache.register(RegisterType.Holding, i, 2, 0, false, true);
		cache.initialize();
		// Slave register i holds 100+i, so 2..4 read as 102, 103, 104.
		assertArrayEquals(new long[] { 102, 103, 104 }, SessionTest.poll(cache, 2, 3));

		final CountDownLatch written = new CountDownLatch(1);
		cache.writeRegisters(3, new long[] { 7, 8 }, System.nanoTime(),
				new uk.co.norrotec.util.Callback() {
					@Override
					public void call() {
						written.countDown();
					}
				});
		assertTrue("no write result", written.await(5, TimeUnit.SECONDS));
		assertEquals(7, slave.registers[3]);
		assertEquals(8, slave.registers[4]);
	}

	@Test
	public void rtuSlaveIsReadAndWrittenAndACrcErrorIsReported() throws Exception {
		Ids reporter = new Ids();
		Session session = open("rtu", reporter);
		// The settings allow two retries, so one damaged reply still lets the read succeed.
		slave.corrupt = 1;
		// The first reply fails its CRC and is reported; the retry is answered.
		readAndWrite(session);
		assertTrue(reporter.errors.toString(), reporter.errors.contains("S501"));
	}

	@Test
	public void asciiSlaveIsReadAndWritten() throws Exception {
		Ids reporter = new Ids();
		readAndWrite(open("ascii", reporter));
		assertEquals("[]", reporter.errors.toString());
	}
}
