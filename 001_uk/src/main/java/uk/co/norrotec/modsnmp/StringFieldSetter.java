package uk.co.norrotec.modsnmp;

/**
 * Stores the constant OID's value read from the settings file.
 */
final class StringFieldSetter
implements xml.ValueHandler
{
    private final TrapDefParser owner;

    StringFieldSetter(TrapDefParser owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.value = (String) value;
    }
}
