/*
 * Writes one device type to a file as UTF-8 text under a wait cursor and reports success or
 * failure on the status bar. The typeName is used only in those messages.
 */
package uk.co.norrotec.modsnmp;

import java.awt.Cursor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.Action;

import uk.co.norrotec.util.Exceptions;

final class DeviceTypeSaveTask2 implements Runnable
{
	private File file;
	
	private VariableRegistry deviceType;
	
	private String typeName;
	
	private ModSnmpApplication owner;
	
	DeviceTypeSaveTask2(
		ModSnmpApplication application, 
		File file, 
		VariableRegistry deviceType,
		String typeName)
	{
		super();
		owner = application;
		this.file = file;
		this.deviceType = deviceType;
		this.typeName = typeName;
	}

	@Override
	public final void run()
	{
		owner.frame.setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// Declared outside the try so that the finally block can close the writer. It stays null
		// if opening the file throws, and the close is then skipped.
		BufferedWriter os = null;
		try {
			os = new BufferedWriter(
				new OutputStreamWriter(
					new FileOutputStream(file),
					"UTF-8"));
			deviceType.write(os);
			owner.statusBar.showMessage("Device type " + typeName +
				" registers saved", new Action[0]);
		} catch (IOException e) {
			owner.statusBar.showError("Can't save device type " +
				typeName + "\n" + Exceptions.getMessage(e),
				new Action[0]);
		} finally {
			// Errors from close are ignored, so the message already shown stands, and the cursor
			// reset below still runs.
			try {
				if (os != null) os.close();
			} catch (IOException e) {
				// Ignored
			}
			owner.frame.setCursor(Cursor.getDefaultCursor());
		}
	}
}
