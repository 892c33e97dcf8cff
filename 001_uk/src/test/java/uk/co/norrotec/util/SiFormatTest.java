/*
 * formatDuration takes nanoseconds and gives three significant digits with an SI prefix:
 * 12,300,000 ns is 12.3 ms, 250,000 ns is 250 µs and zero is 0.00s.
 */
package uk.co.norrotec.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SiFormatTest {

	@Test
	public void durationsGetThreeDigitsAndAPrefix() {
		assertEquals("12.3ms", SiFormat.formatDuration(12_300_000L));
		assertEquals("1.50s", SiFormat.formatDuration(1_500_000_000L));
		assertEquals("250\u00B5s", SiFormat.formatDuration(250_000L));
		assertEquals("12.0ks", SiFormat.formatDuration(12_000_000_000_000L));
		assertEquals("0.00s", SiFormat.formatDuration(0));
	}
}
