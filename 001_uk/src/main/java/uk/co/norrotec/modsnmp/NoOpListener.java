package uk.co.norrotec.modsnmp;

/**
 * Ignores the oid attribute: the variable's name is made from its position.
 */
final class NoOpListener
implements xml.ValueHandler
{
    NoOpListener(ModbusAttributes owner) {
    }

    @Override
    public final void setValue(Object value) {
    }
}
