package uk.co.norrotec.modsnmp;

/**
 * Stores the object type name read from the settings file.
 */
final class LabelOptionSetter
implements xml.ValueHandler
{
    private final ObjectTypeBuilder owner;

    LabelOptionSetter(ObjectTypeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.name = (String) value;
    }
}
