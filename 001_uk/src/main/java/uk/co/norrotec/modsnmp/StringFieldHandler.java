/*
 * XML value sink that casts the parsed value to String and stores it as the user handler's name.
 */
package uk.co.norrotec.modsnmp;

final class StringFieldHandler implements xml.ValueHandler
{
    private SnmpUserHandler target;

    StringFieldHandler (SnmpUserHandler target)
    {
        this.target = target;
    }

    @Override    
    public final void setValue (Object o)
    {
        target.name = (String)o;
    }
}
