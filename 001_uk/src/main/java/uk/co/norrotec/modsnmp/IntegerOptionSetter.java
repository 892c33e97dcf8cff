package uk.co.norrotec.modsnmp;

/**
 * Stores the Modbus size read from the settings file.
 */
final class IntegerOptionSetter
implements xml.ValueHandler
{
    private final ObjectTypeBuilder owner;

    IntegerOptionSetter(ObjectTypeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.size = ((Integer) value).intValue();
    }
}
