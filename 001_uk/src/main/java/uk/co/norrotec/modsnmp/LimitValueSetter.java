package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Stores an Integer value as the limit value of the handler's settings.
 */
final class LimitValueSetter implements ValueHandler {
    private SettingsElementHandler target;

    /**
     * Constructor.
     * @param handler Settings handler.
     */
    LimitValueSetter(SettingsElementHandler handler) {
        target = handler;
    }

    /** {@inheritDoc} */
    public final void setValue(Object i) {
        // The value must be an Integer. Any other type throws ClassCastException here.
        Integer integer = (Integer) i;
        target.settings.limitValue = integer;
    }
}
