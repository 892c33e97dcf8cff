package uk.co.norrotec.modsnmp;

/**
 * Adds each device type read from the settings file to the owner's list.
 */
final class ValueSetListener
implements xml.ValueHandler
{
    private final DeviceTypeParseHandler owner;

    ValueSetListener(DeviceTypeParseHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.owner.items.add((VariableRegistry) value);
    }
}
