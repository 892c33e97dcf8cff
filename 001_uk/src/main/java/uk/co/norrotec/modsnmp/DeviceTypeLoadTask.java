package uk.co.norrotec.modsnmp;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;

import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.XmlFiles;

/**
 * Runnable that loads a device type from a file.
 */
final class DeviceTypeLoadTask implements Runnable {
    final ModSnmpApplication	target;
    /**
     * This field is package-visible. The DeviceTypeReceiver built in run is handed this task.
     */
    final DeviceTypeList deviceTypes;
    private File file;

    /**
     * Constructor.
     * @param application - target ModSnmp application.
     * @param deviceTypes - device type list holder.
     * @param file - device type file.
     */
    DeviceTypeLoadTask(ModSnmpApplication application,
            DeviceTypeList deviceTypes, File file) {
        target = application;
        this.deviceTypes = deviceTypes;
        this.file = file;
    }

    /** {@inheritDoc} */
    public final void run() {
    	// The wait cursor stays set until the finally block below.
    	target.frame.setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	// Loaded content goes to a DeviceTypeReceiver wrapping this task, using the project's
    	// current config.
    	AttributeHandler handler =
    			VariableRegistry.createLoader(target.project,
    			new DeviceTypeReceiver(this));
    	try {
        	// The name "deviceType" matches the one DeviceTypeSaveTask writes under.
        	XmlFiles.load
        		("deviceType", handler, file);
        	target.statusBar.showMessage
        		("Loaded device type from " + file.getPath(), new Action[0]);
        } catch (HelpableException e) {
        	// Load failures are reported in the status bar, naming the file, and are not rethrown.
        	target.statusBar.showError
        		("Can't load from " + file.getPath() + ": "
        			+ e.getMessage(), new Action[0]);
        } catch (IOException e) {
        	target.statusBar.showError
        		("Can't load settings: "
        		+ Exceptions.getMessage(e), new Action[0]);
        } finally {
        	target.frame.setCursor(
                Cursor.getDefaultCursor());
        }
    }
}
