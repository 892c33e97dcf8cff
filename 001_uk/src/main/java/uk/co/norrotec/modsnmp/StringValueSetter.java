/*
 * Stores a parsed string as the description field of the owning ModbusAttributes.
 */
package uk.co.norrotec.modsnmp;

final class StringValueSetter
implements xml.ValueHandler
{
    private ModbusAttributes owner;

    StringValueSetter(ModbusAttributes owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.description = (String)value;
    }
}
