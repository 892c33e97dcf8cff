/*
 * XML value sink that casts the parsed value to Integer and stores it as the address of the
 * ModbusAttributes target.
 */
package uk.co.norrotec.modsnmp;

final class IntegerFieldHandler implements xml.ValueHandler
{
    private ModbusAttributes target;

    IntegerFieldHandler (ModbusAttributes target)
    {
        this.target = target;
    }

    @Override    
    public final void setValue (Object o)
    {
        Integer address;

        address = (Integer)o;
        target.address = address;
    }
}
