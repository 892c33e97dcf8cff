/*
 * Unboxes the parsed slave ID and stores it on the Modbus attributes being built. The value must
 * be an Integer.
 */
package uk.co.norrotec.modsnmp;

/**
 * Stores the slave ID attribute.
 */
final class SlaveIdSetter
implements xml.ValueHandler
{
    private final ModbusAttributes owner;

    SlaveIdSetter(ModbusAttributes owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.slaveId = ((Integer) value).intValue();
    }
}
