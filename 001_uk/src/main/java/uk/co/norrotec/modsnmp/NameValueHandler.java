package uk.co.norrotec.modsnmp;

/**
 * Stores the device type name read from the settings file.
 */
final class NameValueHandler
implements xml.ValueHandler
{
    private final TrapDefinitionConfigHandler owner;

    NameValueHandler(TrapDefinitionConfigHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.registry.setName((String) value);
    }
}
