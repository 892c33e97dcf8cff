package uk.co.norrotec.modsnmp;

/**
 * Sets the tracing flag of the owner's interfaces from the settings file.
 */
final class TracingValueHandler
implements xml.ValueHandler
{
    private final InterfaceNodeHandler owner;

    TracingValueHandler(InterfaceNodeHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.interfaceList.tracing.setSelection(Boolean.valueOf((String) value));
    }
}
