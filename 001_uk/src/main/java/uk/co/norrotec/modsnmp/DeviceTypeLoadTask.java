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
    final DeviceTypeList sourceDevice;
    private File file;

    /**
     * Constructor.
     * @param modsnmpapplication - target ModSnmp application.
     * @param devicetypelist - device type list holder.
     * @param file - device type file.
     */
    DeviceTypeLoadTask(ModSnmpApplication modsnmpapplication,
            DeviceTypeList devicetypelist, File file) {
        target = modsnmpapplication;
        sourceDevice = devicetypelist;
        this.file = file;
    }

    /** {@inheritDoc} */
    public final void run() {
    	// Cursor type 3 is Cursor.WAIT_CURSOR. It stays set until the finally block below.
    	target.frame.setCursor(
            Cursor.getPredefinedCursor(3));
    	// Loaded content goes to a DeviceTypeReceiver wrapping this task, using the agent's
    	// current config.
    	AttributeHandler attributehandler =
    			VariableRegistry.createLoader(target.project,
    			new DeviceTypeReceiver(this));
    	try {
        	// The name "deviceType" matches the one DeviceTypeSaveTask writes under.
        	XmlFiles.load
        		("deviceType", attributehandler, file);
        	target.statusBar.showMessage
        		("Loaded device type from " + file.getPath(), new Action[0]);
        } catch (HelpableException helpableexception) {
        	// Load failures are reported in the status bar, naming the file, and are not rethrown.
        	target.statusBar.showError
        		("Can't load from " + file.getPath() + ": "
        			+ helpableexception.getMessage(), new Action[0]);
        } catch (IOException ioexception) {
        	target.statusBar.showError
        		("Can't load settings: "
        		+ Exceptions.getMessage(ioexception), new Action[0]);
        } finally {
        	target.frame.setCursor(
                Cursor.getDefaultCursor());
        }
    }
}
