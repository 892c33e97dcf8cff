package uk.co.norrotec.modsnmp;

import modbus.protocol.RegisterType;

/**
 * Stores the Modbus type read from the settings file.
 */
final class HandlerOptionSetter
implements xml.ValueHandler
{
    private final ObjectTypeBuilder owner;

    HandlerOptionSetter(ObjectTypeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.modbusType = (RegisterType) value;
    }
}
