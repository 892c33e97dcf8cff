package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores an Integer value as the count value of the handler's settings.
 */
final class CountValueSetter implements ValueHandler {
    private SettingsElementHandler target;

    /**
     * Constructor.
     * @param handler Settings handler.
     */
    CountValueSetter(SettingsElementHandler handler) {
        target = handler;
    }

    /** {@inheritDoc} */
    public final void setValue(Object value) {
        target.settings.countValue = (Integer) value;
    }
}
