package uk.co.norrotec.modsnmp;

import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;
import event.ChangeEvent;
import event.ChangeListener;

final class ModeChangeListener implements ChangeListener {
	private ObjectTypeEditPanel owner;
	
	ModeChangeListener(ObjectTypeEditPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void stateChanged(ChangeEvent e) {
		RegisterType type;
	
		owner.statusBar.clearMessage("ra2");
	
		type = (RegisterType) owner.modbusTypeSelector.getValue();
		// Single-bit registers cannot hold floating point values or be scaled
		if (type == RegisterType.Coil || type == RegisterType.Discrete) {
			// Float types fall back to OctetString in both the selector and the size field, so
			// the two stay in agreement before the field gets the new register type.
			if (owner.dataTypeSelector.getValue() == SnmpType.Float
					|| owner.dataTypeSelector.getValue() == SnmpType.Float32
					|| owner.dataTypeSelector.getValue() == SnmpType.Float64) {
				owner.dataTypeSelector.setValue(SnmpType.OctetString);
				owner.sizeField.setValueType(SnmpType.OctetString);
			}
			owner.offsetField.setValue(0.0);
			owner.scaleField.setValue(1.0);
		}
		owner.sizeField.setRegisterType(type);
		owner.sizeField.adjustSizeForType();
		// Only coils and holding registers can be written
		if (type != RegisterType.Coil
				&& type != RegisterType.Holding) {
			owner.writableCheckBox.setValue(Boolean.FALSE);
		}
		// Bit names and enabled states are refreshed last, once the size field holds the new
		// type.
		owner.refreshBitNames();
		owner.updateEnabled();
	}
}
