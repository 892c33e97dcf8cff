package uk.co.norrotec.modsnmp;

/**
 * Stores the scale attribute (in the field the builder gives to setScale).
 */
final class ScaleSetter
implements xml.ValueHandler
{
    private final ModbusAttributes owner;

    ScaleSetter(ModbusAttributes owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.scale = ((Double) value).doubleValue();
    }
}
