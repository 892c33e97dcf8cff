/*
 * Checks that FileLogger appends a line for each message at or above the level currently selected,
 * writes nothing while the level is NONE, and resumes when the level is raised again.
 */
package uk.co.norrotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class FileLoggerTest {

	@Test
	public void messagesUpToTheSelectedLevelAreAppendedUntilLevelNone() throws Exception {
		File file = File.createTempFile("log", ".txt");
		file.deleteOnExit();
		// The existing line must survive, showing the logger appends rather than overwriting.
		Files.write(file.toPath(), "earlier\n".getBytes(StandardCharsets.UTF_8));
		// The level is read from this holder at each call, so changing the selection takes effect
		// at once.
		SimpleSelectionHolder level = new SimpleSelectionHolder(LogLevel.INFO);
		BufferingReporter failures = new BufferingReporter();
		FileLogger logger = new FileLogger(file.getPath(), level, failures);

		logger.info("I1", "Connected to %s", "dev1");
		// TRACE is below INFO, so it is dropped.
		logger.trace("T1", "not written");
		// With a null ID the line has no ID after the level: " ERROR: Lost 3".
		logger.error(null, "Lost %d", 3);
		level.setSelection(LogLevel.NONE);
		logger.error(null, "not written either");
		level.setSelection(LogLevel.WARN);
		logger.warn("W1", "again");

		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The earlier line plus I1, the error and W1; endsWith skips the start of each line, which
		// is not checked.
		assertEquals(4, lines.size());
		assertEquals("earlier", lines.get(0));
		assertTrue(lines.get(1), lines.get(1).endsWith(" INFO I1: Connected to dev1"));
		assertTrue(lines.get(2), lines.get(2).endsWith(" ERROR: Lost 3"));
		assertTrue(lines.get(3), lines.get(3).endsWith(" WARN W1: again"));
		assertFalse(String.join("\n", lines).contains("not written"));
	}
}
