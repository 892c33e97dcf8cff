package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.PropertyMap;
import uk.co.norrotec.util.ConsoleLogger;

/**
 * A-08 without the native serial library (run by its own test execution, whose JVM has no library
 * path): a serial interface is refused by the form with "Serial comms not available".
 */
public class NoSerialLibraryTest {
	@Test
	public void serialInterfaceRefusedWithoutLibrary() throws Exception {
		Project project = new Project(null, new PropertyMap());
		ScreensTest.edt(() -> {
			ModbusInterfaceEditor ed = new ModbusInterfaceEditor(new ScreensTest.Context(),
					project.getInterfaceList(), ConsoleLogger.getInstance(), false);
			ed.nameField.setText("line");
			ed.typeField.setValue("serial");
			ed.getDefaultButton().doClick();
			assertEquals("Serial comms not available", ed.statusBar.getMessage());
			assertNull(project.getInterfaceList().findInterface("line"));
		});
	}
}
