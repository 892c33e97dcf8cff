package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;

/**
 * Listens for change to the SNMP type field of the edit object type panel.
 */
final class TypeChangeListener implements ChangeListener {
	private ObjectTypeEditPanel owner;

	TypeChangeListener(ObjectTypeEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.statusBar.clearMessage("ra2");
		SnmpType type = (SnmpType) owner.dataTypeSelector.getValue();
		RegisterType mode = (RegisterType) owner.modbusTypeSelector.getValue();
		// Float and TimeTicks are not left on a Coil or Discrete register.
		if ((type == SnmpType.Float || type == SnmpType.Float32 || type == SnmpType.Float64
				|| type == SnmpType.TimeTicks)
				&& (mode == RegisterType.Coil || mode == RegisterType.Discrete)) {
			owner.modbusTypeSelector.setValue(RegisterType.Holding);
			owner.sizeField.setRegisterType(RegisterType.Holding);
		}
		owner.sizeField.setValueType(type);
		owner.sizeField.adjustSizeForType();
		// Counter types are forced to read-only.
		if (type == SnmpType.Counter32 || type == SnmpType.Counter64) {
			owner.writableCheckBox.setValue(Boolean.FALSE);
		}
		owner.refreshBitNames();
		if (!type.supportsTraps()) {
			owner.trapDefinitionField.setValue(null);
		}
		owner.updateEnabled();
	}
}
