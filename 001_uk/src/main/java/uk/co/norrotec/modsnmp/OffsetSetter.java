package uk.co.norrotec.modsnmp;

/**
 * Stores the offset attribute (in the field the builder gives to setOffset).
 */
final class OffsetSetter
implements xml.ValueHandler
{
    private final ModbusAttributes owner;

    OffsetSetter(ModbusAttributes owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.offset = ((Double) value).doubleValue();
    }
}
