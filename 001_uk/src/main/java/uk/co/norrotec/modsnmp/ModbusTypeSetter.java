/*
 * Stores the parsed register type on the Modbus attributes being built. The value must already be
 * a RegisterType, or the cast fails.
 */
package uk.co.norrotec.modsnmp;

import modbus.protocol.RegisterType;

/**
 * Stores the Modbus type attribute.
 */
final class ModbusTypeSetter
implements xml.ValueHandler
{
    private final ModbusAttributes owner;

    ModbusTypeSetter(ModbusAttributes owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.modbusType = (RegisterType) value;
    }
}
