/*
 * XML value sink that casts the parsed value to Boolean and stores it in the user handler's
 * mayWrite field.
 */
package uk.co.norrotec.modsnmp;

final class BooleanFieldHandler implements xml.ValueHandler
{
    private SnmpUserHandler target;

    BooleanFieldHandler (SnmpUserHandler target)
    {
        this.target = target;
    }

    @Override    
    public final void setValue (Object o)
    {
        target.mayWrite = (Boolean)o;
    }
}
