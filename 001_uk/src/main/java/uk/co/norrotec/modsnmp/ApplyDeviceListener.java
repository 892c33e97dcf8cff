/*
 * Runs on the event thread and writes the editor's fields to its current device only after every
 * check passes: field validity, a non-empty name, a name no other device uses, and the
 * description's octet length. With no current device or invalid fields it returns silently; every
 * later failure shows a message on the form. The device is never changed on any failure.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import event.EventThread;
import uk.co.norrotec.util.HelpableException;

/**
 * Apply button handler for DeviceEditPanel. It validates input in order and stops at the first
 * failure.
 */
final class ApplyDeviceListener implements ActionListener {
	private DeviceEditPanel editor;

	ApplyDeviceListener(DeviceEditPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		EventThread.check();

		if (editor.currentDevice == null)
			return;
		if (!editor.fieldsValid())
			return;

		String name = editor.nameField.getText();
		if (name.equals("")) {
			editor.form.showError("Name missing", new Action[0]);
			return;
		}

		// The clash lookup runs only when the name changes, so a device keeping its own name never
		// collides with itself.
		if (!name.equals(editor.currentDevice.getName())) {
			// Changing name - check that it doesn't clash
			if (editor.deviceList.findDevice(name) != null) {
				editor.form.showError("There is already a device with name "
						+ name, new Action[0]);
				return;
			}
		}

		try {
			ModbusDevice.checkOctetLength(
					editor.descriptionField.getText(),
					"Description");
		} catch (HelpableException e) {
			editor.form.showException(e);
			return;
		}

		editor.apply();
		editor.form.clearMessage("re3");
	}
}
