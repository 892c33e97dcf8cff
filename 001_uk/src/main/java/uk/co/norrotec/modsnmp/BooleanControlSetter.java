package uk.co.norrotec.modsnmp;

/**
 * Stores the use-browser setting read from the settings file.
 */
final class BooleanControlSetter
implements xml.ValueHandler
{
    private final ConfigRootNode owner;

    BooleanControlSetter(ConfigRootNode owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.model.useBrowser.setSelection(value);
    }
}
