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
		// Stops without adding anything when any field fails its own check.
		if (!dlg.checkInput()) {
			return;
		}

		String name = dlg.nameField.getText();
		if (name.equals("")) {
			dlg.reporter.showError("Name missing", new Action[0]);
			return;
		}

		final VariableRegistry reg = new VariableRegistry(name);
		reg.setDescription(dlg.descriptionField.getText());
		// The three check boxes map in order to the high, mid and low flag arguments.
		reg.getBigValueSetting().setFlags(
			new BigValueFlags(
				((Boolean) dlg.highBitCheckBox.getValue()).booleanValue(),
				((Boolean) dlg.midBitCheckBox.getValue()).booleanValue(),
				((Boolean) dlg.lowBitCheckBox.getValue()).booleanValue()));
		reg.setDeviceIdentification(((Boolean) dlg.readableCheckBox.getValue()).booleanValue());
		reg.setWriteSingle(((Boolean) dlg.writableCheckBox.getValue()).booleanValue());

		try {
			// A failed add is reported and leaves the table unrefreshed.
			dlg.deviceTypeTable.add(reg);
		} catch (HelpableException e) {
			dlg.reporter.showException(e);
			return;
		}

		dlg.deviceTypeTable.fireChanged();
		// With none selected (as for a first device type), the object type forms take the new one.
		if (dlg.deviceTypeTable.getChangeNotifier().getSelection() == null)
			dlg.deviceTypeTable.getChangeNotifier().setSelection(reg);
		dlg.reporter.showMessage("Device type added");
	}

}
