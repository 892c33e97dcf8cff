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
    private VariableRegistry deviceType;
    private File file;
    private String typeName;

    /**
     * Constructor.
     * @param application - target ModSnmp application.
     * @param deviceType - device type to save.
     * @param file - device type file.
     * @param typeName - device type name.
     */
    DeviceTypeSaveTask(ModSnmpApplication application,
            VariableRegistry deviceType, File file,
            String typeName) {
        target = application;
        this.deviceType = deviceType;
        this.file = file;
        this.typeName = typeName;
    }

    /** {@inheritDoc} */
    public final void run() {
        // The finally block restores the default cursor on success, on IOException and on any
        // other exception.
        target.frame.setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The data is saved under the name "deviceType", the same name DeviceTypeLoadTask uses
            // when loading.
            XmlFiles.save
                ("deviceType", deviceType, file);
            target.statusBar.showMessage
                ("Device type " + typeName + " saved", new Action[0]);
        } catch (IOException e) {
            // An IOException is reported in the status bar with the device type name and is not
            // rethrown.
            target.statusBar.showError
                ("Can't save device type " + typeName + "\n"
                + Exceptions.getMessage(e), new Action[0]);
        } finally {
            target.frame.setCursor(
                Cursor.getDefaultCursor());
        }
    }
}
