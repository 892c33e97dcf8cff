package uk.co.norrotec.modsnmp;

/**
 * Stores the lifetime read from the settings file.
 */
final class IntegerLimitSetter
implements xml.ValueHandler
{
    private final ObjectTypeBuilder owner;

    IntegerLimitSetter(ObjectTypeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.lifetime = ((Integer) value).intValue();
    }
}
