package uk.co.norrotec.modsnmp;

/**
 * Stores the object type description read from the settings file.
 */
final class TypeOptionSetter
implements xml.ValueHandler
{
    private final ObjectTypeBuilder owner;

    TypeOptionSetter(ObjectTypeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.description = (String) value;
    }
}
