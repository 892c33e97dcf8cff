package uk.co.norrotec.modsnmp;

/**
 * Stores the poll flag read from the settings file (in the field the builder gives to poll).
 */
final class BooleanOptionSetter
implements xml.ValueHandler
{
    private final ObjectTypeBuilder owner;

    BooleanOptionSetter(ObjectTypeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.poll = ((Boolean) value).booleanValue();
    }
}
