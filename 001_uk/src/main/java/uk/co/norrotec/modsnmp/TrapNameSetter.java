package uk.co.norrotec.modsnmp;

/**
 * Stores the trap definition name read from the settings file.
 */
final class TrapNameSetter
implements xml.ValueHandler
{
    private final TrapBuilder owner;

    TrapNameSetter(TrapBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.name = (String) value;
    }
}
