/*
 * Reads small XML files through XmlFiles into handlers and checks both the values produced and the
 * error messages. A TrapDefParser passes each parsed entry to a ValueHandler that appends it to a
 * shared list; loadEntry clears the list and expects exactly one entry. loadError expects a
 * HelpableException and returns its message, failing the test if the XML is accepted. Each message
 * begins with the line and the element where the problem was found.
 */
package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.IntegerHandler;
import xml.ValueHandler;
import xml.XmlFiles;

/** Settings files read through XmlFiles into the program's handlers and written by ConfigWriter. */
public class XmlFilesTest {
	/**
	 * A new folder for each test, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Cleared only by loadEntry, so the final check in errorsNameLineAndElement shows that the
	 * failing loads reported no values.
	 */
	private final List<Object> values = new ArrayList<Object>();
	private final ValueHandler collect = new ValueHandler() {
		public void setValue(Object value) {
			values.add(value);
		}
	};

	private File file(String xml) throws IOException {
		File f = folder.newFile();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private SnmpEntry loadEntry(File f) throws Exception {
		values.clear();
		// "entry" is the root element name the file must have.
		XmlFiles.load("entry", new TrapDefParser(collect), f);
		assertEquals(1, values.size());
		return (SnmpEntry) values.get(0);
	}

	private String loadError(String root, AttributeHandler handler, String xml) throws Exception {
		try {
			XmlFiles.load(root, handler, file(xml));
		} catch (HelpableException e) {
			return e.getMessage();
		}
		fail("accepted: " + xml);
		// Never reached, since fail throws; it is there so the method compiles.
		return null;
	}

	@Test
	public void savedEntryLoadsBackEqual() throws Exception {
		// The description uses escaped entities and a trailing space, both of which must come back
		// unchanged.
		SnmpEntry entry = loadEntry(file("<?xml version=\"1.0\"?>\n<entry>\n"
				+ "  <oid>1.3.6.1.4.1.99.7</oid>\n  <description>a &lt;b&gt; &amp; c </description>\n"
				+ "  <type>Integer32</type>\n  <value>-42</value>\n</entry>\n"));
		assertEquals("a <b> & c ", entry.getDescription());
		assertEquals("-42", entry.getValue().toString());

		File saved = folder.newFile();
		// Saved then reloaded; each field must match the first load.
		XmlFiles.save("entry", entry, saved);
		SnmpEntry again = loadEntry(saved);
		assertEquals(entry.getOid(), again.getOid());
		assertEquals(entry.getDescription(), again.getDescription());
		assertEquals(entry.getType(), again.getType());
		assertEquals(entry.getValue(), again.getValue());

		// Attributes are handled like child elements.
		SnmpEntry attributes = loadEntry(file("<entry oid=\"1.3.6.1.9\" type=\"Integer32\">"
				+ "<value>5</value></entry>"));
		assertEquals("1.3.6.1.9", attributes.getOid().toString());
		assertEquals("5", attributes.getValue().toString());
	}

	@Test
	public void errorsNameLineAndElement() throws Exception {
		String unknown = loadError("entry", new TrapDefParser(collect),
				"<entry>\n<oid>1.3.6.1</oid>\n<colour>red</colour>\n</entry>");
		assertEquals("Line 3, <entry>: colour: Invalid element", unknown);

		String type = loadError("entry", new TrapDefParser(collect),
				"<entry>\n<type>Integer99</type>\n</entry>");
		assertEquals("Line 2, <type>: Unrecognized SNMP type: 'Integer99'", type);

		String missing = loadError("entry", new TrapDefParser(collect),
				"<entry>\n<oid>1.3.6.1</oid>\n</entry>");
		assertEquals("Line 3, <entry>: <type> missing", missing);

		// The root is entry where deviceType is expected.
		String root = loadError("deviceType", new TrapDefParser(collect), "<entry/>");
		assertTrue(root, root.endsWith("<entry>: entry: Invalid element"));

		// Every child gets an IntegerHandler limited to 1..65535; 65536 is one above the top.
		AttributeHandler port = new AttributeHandler() {
			@Override
			public AttributeHandler child(String name) {
				return new IntegerHandler(1, 65535, collect);
			}
		};
		assertEquals("Line 1, <port>: 65536: Value out of range 1..65535",
				loadError("target", port, "<target><port>65536</port></target>"));
		assertEquals("Line 2, <port>: x1: Not an integer",
				loadError("target", port, "<target>\n<port>x1</port></target>"));
		assertTrue(values.isEmpty());
	}
}
