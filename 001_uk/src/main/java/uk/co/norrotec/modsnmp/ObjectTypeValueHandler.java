package uk.co.norrotec.modsnmp;

/**
 * Adds each object type read from the settings file to the device type.
 */
final class ObjectTypeValueHandler
implements xml.ValueHandler
{
    private final TrapDefinitionConfigHandler owner;

    ObjectTypeValueHandler(TrapDefinitionConfigHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.registry.add((ModbusVariable) value);
    }
}
