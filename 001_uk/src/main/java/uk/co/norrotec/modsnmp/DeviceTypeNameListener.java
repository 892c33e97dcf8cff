package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import event.EventThread;

/**
 * Apply button of the edit device type panel: writes the fields back to the shown device type. A
 * new name must not be used by another device type.
 */
final class DeviceTypeNameListener implements ActionListener {
	private DeviceTypeEditPanel owner;

	DeviceTypeNameListener(DeviceTypeEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		EventThread.check();
		if (owner.currentType == null)
			return;
		if (!owner.fieldsValid())
			return;
		String name = owner.nameField.getText();
		if (name.equals("")) {
			owner.form.showError("Name missing");
			return;
		}
		if (!name.equals(owner.currentType.getName()) && owner.deviceTypes.find(name) != null) {
			owner.form.showError("There is already a device type with name " + name);
			return;
		}
		owner.saveToCurrentType();
		owner.currentType.notifyChanged();
		owner.deviceTypes.fireChanged();
		owner.form.showMessage("re3");
	}
}
