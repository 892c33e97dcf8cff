/*
 * Exercises SerialConnection through the native library over a pseudo-terminal pair that socat
 * links at two paths in a temporary directory. createPtyPair resolves the links to the real pty
 * devices, because the port list reports those names and the connections open them; stopSocat ends
 * socat and removes the links and the directory. The main test passes a frame from one end to the
 * other, then checks the help IDs of the timeout and closed-port exceptions; the other test opens
 * a path that does not exist.
 */
package uk.co.norrotec.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import uk.co.norrotec.util.BufferingReporter;

/**
 * The serial connection over the native library, on a pseudo-terminal pair made by socat.
 */
public class SerialConnectionTest {

	private Process socat;
	private File dir;
	private String portA;
	private String portB;

	/** Starts socat with a pty pair linked at a and b; without socat the test is skipped. */
	public static Process ptyPair(File a, File b) throws Exception {
		assumeTrue("socat not installed", new File("/usr/bin/socat").canExecute());
		// A missing native library is a failure, not a skip as a missing socat is.
		assertTrue("native serial library not loaded", SerialConnection.isAvailable());
		Process socat = new ProcessBuilder("/usr/bin/socat", "pty,raw,echo=0,link=" + a,
				"pty,raw,echo=0,link=" + b).start();
		// Waits up to 100 × 50 ms = 5 s for socat to create both links.
		for (int i = 0; i < 100 && !(a.exists() && b.exists()); i++)
			Thread.sleep(50);
		assertTrue("socat made no pty pair", a.exists() && b.exists());
		return socat;
	}

	@Before
	public void createPtyPair() throws Exception {
		dir = Files.createTempDirectory("pty").toFile();
		File a = new File(dir, "a");
		File b = new File(dir, "b");
		socat = ptyPair(a, b);
		// toRealPath follows each link to its pty device, the name that getPortNames lists.
		portA = a.toPath().toRealPath().toString();
		portB = b.toPath().toRealPath().toString();
	}

	@After
	public void stopSocat() throws Exception {
		if (socat != null) {
			socat.destroy();
			// Waits up to 5 s for socat to exit before the links and directory are deleted.
			socat.waitFor(5, TimeUnit.SECONDS);
		}
		if (dir != null) {
			// Delete results are ignored, since socat may already have removed its links.
			new File(dir, "a").delete();
			new File(dir, "b").delete();
			dir.delete();
		}
	}

	@Test
	public void bytesCrossThePairAndTimeoutsAndCloseAreReported() throws Exception {
		assertTrue(Arrays.asList(SerialConnection.getPortNames()).containsAll(
				Arrays.asList(portA, portB)));
		SerialConnection a = new SerialConnection(portA, new BufferingReporter());
		SerialConnection b = new SerialConnection(portB, new BufferingReporter());
		// A pseudo-terminal takes no parity or 7 data bits: the kernel refuses them.
		a.configure(19200, 8, 2, "none");
		a.open();
		b.open();
		// Default RTS mode "high" has no meaning on a pty; the failure is ignored.
		assertTrue(a.isOpen());
		byte[] frame = { 0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0a };
		a.write(frame, 0, frame.length);
		byte[] got = new byte[16];
		int n = 0;
		// read may return fewer bytes than asked, so the loop adds up the counts until all 8 bytes
		// are in; the last argument is true only for the first read.
		while (n < frame.length)
			n += b.read(got, n, got.length - n, 1000, n == 0);
		assertArrayEquals(frame, Arrays.copyOf(got, n));

		// A 200 ms read with no data must throw TimeoutException with help ID I120 and take at
		// least 150 ms, which leaves room for timer granularity.
		long start = System.nanoTime();
		try {
			a.read(got, 0, got.length, 200, true);
			fail("read without data");
		} catch (TimeoutException e) {
			assertEquals("I120", e.getHelpId());
		}
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(150));

		a.close();
		b.close();
		// After close, a read throws ConnectionClosedException with help ID I100 instead of
		// waiting out its timeout.
		try {
			a.read(got, 0, 1, 100, true);
			fail("read on a closed port");
		} catch (ConnectionClosedException e) {
			assertEquals("I100", e.getHelpId());
		}
	}

	@Test
	public void missingPortCannotBeOpened() {
		// The path lies inside the test's temporary directory and is never created, so open must
		// fail with a SerialException carrying I102 and leave the port closed.
		SerialConnection c = new SerialConnection(new File(dir, "none").getPath(),
				new BufferingReporter());
		try {
			c.open();
			fail("opened a missing port");
		} catch (java.io.IOException e) {
			assertEquals("I102", ((SerialException) e).getHelpId());
		}
		assertTrue(!c.isOpen());
	}
}
