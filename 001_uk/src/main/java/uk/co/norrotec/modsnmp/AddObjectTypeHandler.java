package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import event.EventThread;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.HelpableException;

/**
 * Add button of the add object type panel: builds an object type from the fields and appends it to
 * the selected device type.
 */
final class AddObjectTypeHandler implements ActionListener {
	private AddObjectTypePanel owner;

	AddObjectTypeHandler(AddObjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		EventThread.check();
		VariableRegistry deviceType = owner.selectedDeviceType;
		if (deviceType == null)
			return;
		if (!owner.areFieldsValid())
			return;
		String name = owner.nameField.getText();
		if (name.equals("")) {
			owner.form.showError("Name missing");
			return;
		}
		for (int i = 0; i < deviceType.getSize(); i++) {
			if (deviceType.getElementAt(i).getName().equals(name)) {
				owner.form.showError("There is already an object type with name " + name);
				return;
			}
		}
		SnmpType snmpType = (SnmpType) owner.typeField.getValue();
		RegisterType modbusType = (RegisterType) owner.modbusTypeField.getValue();
		int size = owner.sizeField.getSize().intValue();
		try {
			ModbusVariable.validateSize(snmpType, modbusType, size);
		} catch (HelpableException ex) {
			owner.form.showException(ex);
			return;
		}
		ModbusVariable v = new ModbusVariable(name);
		v.setDescription(owner.descriptionField.getText());
		v.setRowCount(((Integer) owner.numberField.getValue()).intValue());
		// The types are set before the size, which is checked against them; the size then fits the
		// bit names to one per bit.
		v.setSnmpType(snmpType);
		if (snmpType == SnmpType.BITS)
			v.setBitNames(owner.bitNamesField.getValue());
		v.setModbusType(modbusType);
		v.setModbusSize(size);
		v.setAddress(((Integer) owner.addressField.getValue()).intValue());
		v.setOffset(((Double) owner.offsetField.getValue()).doubleValue());
		v.setScale(((Double) owner.scaleField.getValue()).doubleValue());
		// edited in seconds, held in milliseconds
		v.setLifetime((int) (((Double) owner.lifetimeField.getValue()).doubleValue() * 1000.0));
		v.setPoll(((Boolean) owner.pollCheckBox.getValue()).booleanValue());
		v.setCacheWrite(((Boolean) owner.cacheWritesCheckBox.getValue()).booleanValue());
		v.setWritable(((Boolean) owner.writableCheckBox.getValue()).booleanValue());
		v.setTrapDef((TrapDefinition) owner.trapDefinitionField.getValue());
		deviceType.add(v);
		deviceType.notifyChanged();
		owner.form.showMessage("Object type added");
	}
}
