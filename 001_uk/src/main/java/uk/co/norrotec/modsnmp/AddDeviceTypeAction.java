/*
 * Responds to an action event from a DeviceTypeAddPanel by building a VariableRegistry from the
 * panel's name, description and check boxes, adding it to the panel's device type list and
 * reporting the result on the panel's form. The three byte-order boxes go into one BigValueFlags
 * in the order little endian, word registers, word count.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import event.EventThread;
import modbus.protocol.BigValueFlags;
import uk.co.norrotec.util.HelpableException;

final class AddDeviceTypeAction implements ActionListener {

	private DeviceTypeAddPanel dlg;

	AddDeviceTypeAction(DeviceTypeAddPanel dlg) {
		this.dlg = dlg;
	}

	@Override
    public final void actionPerformed(final ActionEvent ev) {
		EventThread.check();
		if (!dlg.checkInput()) {
			return;
		}

		String name = dlg.nameField.getText();
		// An empty name is rejected here even after checkInput passes, so no unnamed registry is
		// built.
		if (name.equals("")) {
			dlg.form.showError("Name missing", new Action[0]);
			return;
		}

		final VariableRegistry reg = new VariableRegistry(name);
		reg.setDescription(dlg.descriptionField.getText());
		reg.getBigValueSetting().setFlags(
			new BigValueFlags(
				((Boolean) dlg.littleEndianCheck.getValue()).booleanValue(),
				((Boolean) dlg.wordRegistersCheck.getValue()).booleanValue(),
				((Boolean) dlg.wordCountCheck.getValue()).booleanValue()));
		reg.setDeviceIdentification(((Boolean) dlg.identificationCheck.getValue()).booleanValue());
		reg.setWriteSingle(((Boolean) dlg.writeSingleCheck.getValue()).booleanValue());

		// If the list refuses the registry, the exception is shown and both fireChanged and the
		// selection step are skipped.
		try {
			dlg.deviceTypes.add(reg);
		} catch (HelpableException e) {
			dlg.form.showException(e);
			return;
		}

		dlg.deviceTypes.fireChanged();
		// With none selected (as for a first device type), the object type forms take the new one.
		if (dlg.deviceTypes.getChangeNotifier().getSelection() == null)
			dlg.deviceTypes.getChangeNotifier().setSelection(reg);
		dlg.form.showMessage("Device type added");
	}

}
