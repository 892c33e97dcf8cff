package uk.co.norrotec.modsnmp;

/**
 * Stores the port of a trap target or an SNMP interface read from the settings file.
 */
final class TargetPortSetter
implements xml.ValueHandler
{
    private final SnmpSessionConfig target;
    private final InterfaceEntryHandler entry;

    TargetPortSetter(SnmpSessionConfig target) {
        this.target = target;
        entry = null;
    }

    TargetPortSetter(InterfaceEntryHandler entry) {
        target = null;
        this.entry = entry;
    }

    @Override
    public final void setValue(Object value) {
        if (target != null) {
            target.port = ((Integer) value).intValue();
        } else {
            entry.entry.port = ((Integer) value).intValue();
        }
    }
}
