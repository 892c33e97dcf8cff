package uk.co.norrotec.modsnmp;

/**
 * Stores the number of instances read from the settings file.
 */
final class IntegerCountSetter
implements xml.ValueHandler
{
    private final ObjectTypeBuilder owner;

    IntegerCountSetter(ObjectTypeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.rowCount = ((Integer) value).intValue();
    }
}
