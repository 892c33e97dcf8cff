package uk.co.norrotec.modsnmp;

/**
 * Stores the trap target host read from the settings file.
 */
final class TargetHostSetter
implements xml.ValueHandler
{
    private final SnmpSessionConfig owner;

    TargetHostSetter(SnmpSessionConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.host = (String) value;
    }
}
