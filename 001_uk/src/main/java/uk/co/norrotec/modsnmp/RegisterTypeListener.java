package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;

/**
 * Listens for change to the Modbus type field of the add object type panel.
 */
final class RegisterTypeListener implements ChangeListener {
	private AddObjectTypePanel owner;

	RegisterTypeListener(AddObjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.form.clearMessage("ra2");
		RegisterType type = (RegisterType) owner.modbusTypeField.getValue();
		// Single-bit registers cannot hold floating point values or be scaled
		if (type == RegisterType.Coil || type == RegisterType.Discrete) {
			Object v = owner.typeField.getValue();
			if (v == SnmpType.Float || v == SnmpType.Float32 || v == SnmpType.Float64) {
				owner.typeField.setValue(SnmpType.OctetString);
				owner.sizeField.setValueType(SnmpType.OctetString);
			}
			owner.offsetField.setValue(0.0);
			owner.scaleField.setValue(1.0);
		}
		owner.sizeField.setRegisterType(type);
		owner.sizeField.adjustSizeForType();
		// Only coils and holding registers can be written
		if (type != RegisterType.Coil && type != RegisterType.Holding) {
			owner.writableCheckBox.setValue(Boolean.FALSE);
		}
		owner.updateBitNames();
		owner.updateEnabledState();
	}
}
