/*
 * Checks that FileUtils.createTempDirectory makes a new directory under java.io.tmpdir with a
 * matching .lck file, and removes the .tmp directories sharing its name prefix that have no .lck.
 */
package uk.co.norrotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class FileUtilsTest {

	/**
	 * java.io.tmpdir is global to the JVM, so it is restored after each test.
	 */
	private final String savedTmp = System.getProperty("java.io.tmpdir");

	@After
	public void restore() {
		System.setProperty("java.io.tmpdir", savedTmp);
	}

	@Test
	public void tempDirectoryIsLockedAndOrphansAreRemoved() throws Exception {
		File tmp = Files.createTempDirectory("fu").toFile();
		System.setProperty("java.io.tmpdir", tmp.getPath());
		File orphan = new File(tmp, "f3yoq912.tmp");
		// The orphan holds a subdirectory, so removing it must be recursive.
		assertTrue(new File(orphan, "sub").mkdirs());
		// live has its .lck and is kept; other.tmp lacks the prefix and is kept too.
		File live = new File(tmp, "f3yoq34.tmp");
		assertTrue(live.mkdir());
		assertTrue(new File(tmp, "f3yoq34.lck").createNewFile());
		File other = new File(tmp, "other.tmp");
		assertTrue(other.mkdir());

		File dir = FileUtils.createTempDirectory();

		assertFalse(orphan.exists());
		assertTrue(live.exists());
		assertTrue(other.exists());
		assertTrue(dir.isDirectory());
		assertEquals(tmp, dir.getParentFile());
		String name = dir.getName();
		// The new directory's name must match this pattern.
		assertTrue(name, name.matches("f3yoq9\\d+\\.tmp"));
		assertTrue(new File(tmp, name.replace(".tmp", ".lck")).exists());
	}
}
