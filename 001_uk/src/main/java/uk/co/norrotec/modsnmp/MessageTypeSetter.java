package uk.co.norrotec.modsnmp;

/**
 * Stores whether informs are sent rather than traps.
 */
final class MessageTypeSetter
implements xml.ValueHandler
{
    private final SnmpSessionConfig owner;

    MessageTypeSetter(SnmpSessionConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.useInform = "INFORM".equals(value);
    }
}
