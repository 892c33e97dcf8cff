/*
 * Unboxes the parsed single-write flag and passes it to the registry held by the trap definition
 * config handler. The value must be a Boolean.
 */
package uk.co.norrotec.modsnmp;

/**
 * Stores the single-write flag of the device type.
 */
final class SingleWriteValueHandler
implements xml.ValueHandler
{
    private final TrapDefinitionConfigHandler owner;

    SingleWriteValueHandler(TrapDefinitionConfigHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.registry.setWriteSingle(((Boolean) value).booleanValue());
    }
}
