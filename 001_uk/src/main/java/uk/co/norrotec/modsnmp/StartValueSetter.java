package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores an Integer value as the start value of the handler's settings.
 */
final class StartValueSetter implements ValueHandler {
    private SettingsElementHandler target;

    /**
     * Constructor.
     * @param handler Settings handler.
     */
    StartValueSetter(SettingsElementHandler handler) {
        target = handler;
    }

    /** {@inheritDoc} */
    public final void setValue(Object value) {
        target.settings.startValue = (Integer) value;
    }
}
