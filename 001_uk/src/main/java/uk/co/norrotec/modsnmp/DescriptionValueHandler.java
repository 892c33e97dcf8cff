package uk.co.norrotec.modsnmp;

/**
 * Stores the device type description read from the settings file.
 */
final class DescriptionValueHandler
implements xml.ValueHandler
{
    private final TrapDefinitionConfigHandler owner;

    DescriptionValueHandler(TrapDefinitionConfigHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.registry.setDescription((String) value);
    }
}
