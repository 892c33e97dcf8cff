/*
 * Generates a MIB file under a wait cursor, using the project's MIB generator, MIB name and OID,
 * and reports success or failure on the status bar.
 */
package uk.co.norrotec.modsnmp;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;

import uk.co.norrotec.util.Exceptions;

final class MibGenerateTask implements Runnable
{
	private File file;
	
	private ModSnmpApplication owner;
	
	MibGenerateTask(ModSnmpApplication application, File file)
	{
		super();
		owner = application;
		this.file = file;
	}

	@Override
	public final void run()
	{
		owner.frame.setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try {
			owner.project.getMibGenerator().generate(file,
				owner.project.getMibName(),
				owner.project.getMibOid());
			owner.statusBar.showMessage("MIB file generated", new Action[0]);
		} catch (IOException e) {
			owner.statusBar.showError("Can't generate MIB file\n" +
				Exceptions.getMessage(e),
				new Action[0]);
			// The finally block still restores the cursor after this return.
			return;
		} finally {
			owner.frame.setCursor(Cursor.getDefaultCursor());
		}		
	}
}
