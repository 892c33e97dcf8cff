package uk.co.norrotec.modsnmp;

/**
 * Stores a target's name, or an SNMP interface's host, read from the settings file.
 */
final class TargetNameSetter
implements xml.ValueHandler
{
    private final SnmpSessionConfig target;
    private final InterfaceEntryHandler entry;

    TargetNameSetter(SnmpSessionConfig target) {
        this.target = target;
        entry = null;
    }

    TargetNameSetter(InterfaceEntryHandler entry) {
        target = null;
        this.entry = entry;
    }

    @Override
    public final void setValue(Object value) {
        if (target != null) {
            target.name = (String) value;
        } else {
            entry.entry.host = (String) value;
        }
    }
}
