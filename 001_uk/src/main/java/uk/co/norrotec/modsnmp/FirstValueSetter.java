package uk.co.norrotec.modsnmp;

/**
 * Ignores the first attribute, which has no part in the converted settings.
 */
final class FirstValueSetter
implements xml.ValueHandler
{
    FirstValueSetter(ModbusAttributes owner) {
    }

    @Override
    public final void setValue(Object value) {
    }
}
