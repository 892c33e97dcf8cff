/*
 * Saves a PropertyMap of column choices through XmlFiles and loads it into a second map, checking
 * that saved values replace preset ones and that a property never saved reports a null selection.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import xml.XmlFiles;

public class PropertyMapTest {
	@Test
	public void columnVisibilityIsSavedAndLoaded() throws Exception {
		PropertyMap columns = new PropertyMap();
		columns.putBoolean("scale", false);
		columns.putBoolean("writable", true);
		File file = File.createTempFile("columns", ".xml");
		try {
			XmlFiles.save("columns", columns, file);
			PropertyMap loaded = new PropertyMap();
			// Preset to true so that the assertion below shows the saved false replacing it.
			loaded.putBoolean("scale", true);
			XmlFiles.load("columns", loaded.createHandler(), file);
			assertEquals(Boolean.FALSE, loaded.getProperty("scale").getSelection());
			assertEquals(Boolean.TRUE, loaded.getProperty("writable").getSelection());
			assertNull(loaded.getProperty("offset").getSelection());
		} finally {
			file.delete();
		}
	}
}
