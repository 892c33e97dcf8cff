package uk.co.norrotec.modsnmp;

import java.awt.Cursor;
import java.io.File;

import javax.swing.Action;

/**
 * Runnable that loads application settings.
 */
final class SettingsLoadTask implements Runnable {
    private ModSnmpApplication	target;
    private File settingsFile;

    /**
     * Constructor.
     * @param application - target ModSnmp application.
     * @param file - settings file.
     */
    SettingsLoadTask(ModSnmpApplication application,
            File file) {
        target = application;
        settingsFile = file;
    }

    /** {@inheritDoc} */
    public final void run() {
        // The finally block restores the default cursor even
        // if load throws.
        target.frame.setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // Only a true return from load produces the status message. A false return shows
            // nothing here.
            if (target.settings.load(settingsFile))
                target.statusBar.showMessage("Settings loaded", new Action[0]);
        } finally {
            target.frame.setCursor(
                Cursor.getDefaultCursor());
        }
    }
}
