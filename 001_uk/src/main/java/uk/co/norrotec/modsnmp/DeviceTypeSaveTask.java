package uk.co.norrotec.modsnmp;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;

import uk.co.norrotec.util.Exceptions;
import xml.XmlFiles;

/**
 * Runnable that saves a device type.
 */
final class DeviceTypeSaveTask implements Runnable {
    private ModSnmpApplication	target;
    private VariableRegistry device;
    private File file;
    private String deviceType;

    /**
     * Constructor.
     * @param modsnmpapplication - target ModSnmp application.
     * @param variebleregistry - device type to save.
     * @param file - device type file.
     * @param s - device type name.
     */
    DeviceTypeSaveTask(ModSnmpApplication modsnmpapplication,
            VariableRegistry variebleregistry, File file,
            String s) {
        target = modsnmpapplication;
        device = variebleregistry;
        this.file = file;
        deviceType = s;
    }

    /** {@inheritDoc} */
    public final void run() {
        // Cursor type 3 is Cursor.WAIT_CURSOR. The finally block restores the default cursor on
        // success, on IOException and on any other exception.
        target.frame.setCursor(
            Cursor.getPredefinedCursor(3));
        try {
            // The data is saved under the name "deviceType", the same name DeviceTypeLoadTask uses
            // when loading.
            XmlFiles.save
                ("deviceType", device, file);
            target.statusBar.showMessage
                ("Device type " + deviceType + " saved", new Action[0]);
        } catch (IOException ioexception) {
            // An IOException is reported in the status bar with the device type name and is not
            // rethrown.
            target.statusBar.showError
                ("Can't save device type " + deviceType + "\n"
                + Exceptions.getMessage(ioexception), new Action[0]);
        } finally {
            target.frame.setCursor(
                Cursor.getDefaultCursor());
        }
    }
}
