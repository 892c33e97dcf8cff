/*
 * Writes nested, typed values with ConfigWriter through XmlFiles.save, then reads them back with a
 * hand-built handler tree in which each leaf stores its converted value in a map under its element
 * name, so the assertions can compare read values with written ones.
 */
package config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snmp.agent.AuthProtocol;
import snmp.agent.PrivacyProtocol;
import xml.AttributeHandler;
import xml.BooleanHandler;
import xml.BytesHandler;
import xml.DoubleHandler;
import xml.EnumHandler;
import xml.ValueHandler;
import xml.XmlFiles;

/** Values written by ConfigWriter read back through XmlFiles and the typed handlers. */
public class ConfigWriterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Map<String, Object> read = new HashMap<String, Object>();

	/**
	 * Each leaf gets a ValueHandler bound to its element's name, so values from every nesting
	 * level land in one flat map and names must not repeat across the document.
	 */
	private ValueHandler into(final String key) {
		return new ValueHandler() {
			public void setValue(Object value) {
				read.put(key, value);
			}
		};
	}

	@Test
	public void typedAndNestedValuesRoundTrip() throws Exception {
		final Persistable inner = new Persistable() {
			public void save(ConfigWriter w) {
				w.put("privProtocol", PrivacyProtocol.DES3);
				w.put("scale", 0.125);
			}
		};
		Persistable outer = new Persistable() {
			public void save(ConfigWriter w) {
				// Covers zero, the largest and smallest signed bytes and all bits set; on reading,
				// BytesHandler turns the digit pair for 0x80 into 128, and the cast back to byte
				// gives -128.
				w.put("key", new byte[] { 0, 127, -128, -1 });
				w.put("authProtocol", AuthProtocol.SHA);
				w.start("flags");
				w.put("mayWrite", true);
				w.end("flags");
				w.put("user", inner);
			}
		};
		File file = new File(folder.getRoot(), "s.xml");
		XmlFiles.save("settings", outer, file);

		final AttributeHandler user = new AttributeHandler() {
			@Override
			public AttributeHandler child(String name) {
				return name.equals("privProtocol")
						? new EnumHandler(PrivacyProtocol.class, into(name))
						: new DoubleHandler(into(name));
			}
		};
		final AttributeHandler flags = new AttributeHandler() {
			@Override
			public AttributeHandler child(String name) {
				return new BooleanHandler(into(name));
			}
		};
		XmlFiles.load("settings", new AttributeHandler() {
			@Override
			public AttributeHandler child(String name) {
				if (name.equals("key"))
					return new BytesHandler(into(name));
				if (name.equals("authProtocol"))
					return new EnumHandler(AuthProtocol.class, into(name));
				// Both flags and the nested user element arrive here; any other name gets the user
				// handler, whose children are enums for privProtocol and doubles otherwise.
				return name.equals("flags") ? flags : user;
			}
		}, file);

		assertArrayEquals(new byte[] { 0, 127, -128, -1 }, (byte[]) read.get("key"));
		assertEquals(AuthProtocol.SHA, read.get("authProtocol"));
		assertEquals(PrivacyProtocol.DES3, read.get("privProtocol"));
		assertEquals(Boolean.TRUE, read.get("mayWrite"));
		// A delta of zero works because 0.125 is an exact binary fraction, so its text parses back
		// to the identical double.
		assertEquals(0.125, (Double) read.get("scale"), 0);
	}
}
