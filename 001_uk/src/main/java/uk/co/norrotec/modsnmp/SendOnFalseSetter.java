package uk.co.norrotec.modsnmp;

/**
 * Stores the send-on-false flag read from the settings file.
 */
final class SendOnFalseSetter
implements xml.ValueHandler
{
    private final TrapBuilder owner;

    SendOnFalseSetter(TrapBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.sendOnFalse = ((Boolean) value).booleanValue();
    }
}
