/*
 * Loads settings from a file while the main frame shows a wait cursor, and reports a successful
 * load in the status bar.
 */
package uk.co.norrotec.modsnmp;

import java.awt.Cursor;
import java.io.File;

import javax.swing.Action;

/**
 * Task to load settings from a file.
 */
final class LoadSettingsTask implements Runnable {
	private File file;
	private MainController controller;

	LoadSettingsTask(MainController controller, File file) {
		this.controller = controller;
		this.file = file;
	}

	@Override
	public void run() {
		controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			if (controller.settings.load(file)) {
				controller.statusBar.show("Settings loaded", new Action[0]);
			}
		} finally {
			// In finally, so a load that throws still restores the normal cursor.
			controller.frame.setCursor(Cursor.getDefaultCursor());
		}
	}
}
