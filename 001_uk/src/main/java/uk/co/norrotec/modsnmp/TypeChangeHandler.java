/*
 * Keeps an AddObjectTypePanel's Modbus register type, size, writable flag, bit names and trap
 * definition in line with a newly chosen SNMP type. It ends by refreshing the enabled state, so
 * that state reflects every value adjusted before it.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;

/**
 * Listens for change to type field.
 */
final class TypeChangeHandler implements ChangeListener {
    private AddObjectTypePanel	target;

    /**
     * Constructor.
     * @param panel Object type panel.
     */
    TypeChangeHandler(AddObjectTypePanel panel) {
        target = panel;
    }

    /** {@inheritDoc} */
    public final void stateChanged(ChangeEvent e) {
        target.form.clearMessage("ra2");
        SnmpType snmptype;
        RegisterType registertype;
        // A Float, Float32, Float64 or TimeTicks type paired with a Coil or Discrete register is
        // switched to Holding, in both the type field and the size field. The register type is
        // read only when the SNMP type is one of those four.
        if ((((snmptype = (SnmpType) target.typeField.getValue())
                == SnmpType.Float)
                || (snmptype == SnmpType.Float32)
                || (snmptype == SnmpType.Float64)
                || (snmptype == SnmpType.TimeTicks))
                && (((registertype = (RegisterType) target.modbusTypeField.getValue())
                == RegisterType.Coil)
                || (registertype
                == RegisterType.Discrete))) {
            target.modbusTypeField.setValue(RegisterType.Holding);
            target.sizeField.setRegisterType(RegisterType.Holding);
        }
        // The size field gets the new type before adjustSizeForType, so the adjustment uses it.
        target.sizeField.setValueType(snmptype);
        target.sizeField.adjustSizeForType();
        // Counter types are always set to not writable.
        if (snmptype == SnmpType.Counter32
                || snmptype == SnmpType.Counter64) {
            target.writableCheckBox.setValue(Boolean.FALSE);
        }
        target.updateBitNames();
        if (!snmptype.supportsTraps()) {
            target.trapDefinitionField.setValue(null);
        }
        target.updateEnabledState();
    }
}
