/*
 * Loads the currently selected device type from a file under a wait cursor and reports the outcome
 * on the status bar. The target comes from the project's device type list selection at run time.
 * If nothing is selected, nothing is loaded and no message is shown.
 */
package uk.co.norrotec.modsnmp;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;

import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.HelpableException;

final class DeviceTypeLoadTask2 implements Runnable
{
	private File file;
	
	private ModSnmpApplication owner;
	
	DeviceTypeLoadTask2(ModSnmpApplication application, File file)
	{
		super();
		owner = application;
		this.file = file;
	}

	@Override
	public final void run()
	{
		// The wait cursor is set before the try, so the finally block restores the default cursor
		// on every exit, including the early return below.
		owner.frame.setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			VariableRegistry deviceType =
				(VariableRegistry) owner.project.getDeviceTypes().getChangeNotifier().getSelection();
			if (deviceType == null) return;
			deviceType.load(file);
			owner.statusBar.showMessage("Loaded device type from " +
				file.getPath(), new Action[0]);
		} catch (HelpableException e) {
			owner.statusBar.showError("Can't load from " +
				file.getPath() + ": " +
				e.getMessage(), new Action[0]);
		} catch (IOException e) {
			owner.statusBar.showError("Can't load settings: " +
				Exceptions.getMessage(e),
				new Action[0]);
		} finally {
			owner.frame.setCursor(Cursor.getDefaultCursor());
		}
	}
}
