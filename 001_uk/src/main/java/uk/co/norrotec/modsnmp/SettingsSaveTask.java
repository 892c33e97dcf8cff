package uk.co.norrotec.modsnmp;

import java.awt.Cursor;
import java.io.File;

import javax.swing.Action;

/**
 * Runnable that saves application settings.
 */
final class SettingsSaveTask implements Runnable {
    private ModSnmpApplication	target;
    private File file;

    /**
     * Constructor.
     * @param application - target ModSnmp application.
     * @param file - settings file.
     */
    SettingsSaveTask(ModSnmpApplication application,
            File file) {
        target = application;
        this.file = file;
    }

    /** {@inheritDoc} */
    public final void run() {
        // The finally block restores the default cursor even
        // if save throws.
        target.frame.setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // Only a true return from save produces the status message. A false return shows
            // nothing here.
            if (target.settings.save(file))
                target.statusBar.showMessage("Settings saved", new Action[0]);
        } finally {
            target.frame.setCursor(
                Cursor.getDefaultCursor());
        }
    }
}
