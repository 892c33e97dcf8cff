package uk.co.norrotec.modsnmp;

/**
 * Stores the trap definition description read from the settings file.
 */
final class TrapDescriptionSetter
implements xml.ValueHandler
{
    private final TrapBuilder owner;

    TrapDescriptionSetter(TrapBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.description = (String) value;
    }
}
