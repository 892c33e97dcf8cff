/*
 * Checks that Csv writes a line that parses back to the same fields, its trimming and backslash
 * escapes, and the messages for malformed lines.
 */
package uk.co.norrotec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CsvTest {

	@Test
	public void writtenLineParsesBackToTheSameFields() throws Exception {
		String[] fields = { "40001", "a \"quoted\" name", "x, y", "", "back\\slash" };
		String line = Csv.toCsvLine(fields);
		// Every field is quoted, quotes inside are doubled, and a backslash inside quotes is left
		// as it is.
		assertEquals("\"40001\",\"a \"\"quoted\"\" name\",\"x, y\",\"\",\"back\\slash\"", line);
		assertArrayEquals(fields, Csv.parseCsvLine(line));
	}

	@Test
	public void unquotedFieldsAreTrimmedAndBackslashEscapes() throws Exception {
		assertArrayEquals(new String[] { "a", "b,c", "", "d\"" },
				Csv.parseCsvLine("  a , b\\,c ,, d\\\" "));
		// A trailing comma adds a final empty field, but a blank line gives no fields.
		assertArrayEquals(new String[] { "a", "" }, Csv.parseCsvLine("a,"));
		assertArrayEquals(new String[0], Csv.parseCsvLine("   "));
	}

	@Test
	public void malformedLinesAreRejected() {
		// Positions count from 1: the quote at index 2 is char 3, and in the third case the c is
		// char 5.
		assertError("ab\"c", "char 3: Unescaped quote");
		assertError("\"abc", "Missing closing quote");
		assertError("\"ab\"c", "char 5: Invalid character 'c'");
		assertError("abc\\", "Illegal backslash at end of line");
	}

	private static void assertError(String line, String message) {
		try {
			Csv.parseCsvLine(line);
			fail("accepted: " + line);
		} catch (HelpableException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
