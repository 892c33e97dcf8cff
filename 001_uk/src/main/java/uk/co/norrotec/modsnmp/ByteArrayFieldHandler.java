/*
 * XML value sink that stores the parsed byte array as the user handler's authKey, with no length
 * check.
 */
package uk.co.norrotec.modsnmp;

final class ByteArrayFieldHandler implements xml.ValueHandler
{
    private SnmpUserHandler target;

    ByteArrayFieldHandler (SnmpUserHandler target)
    {
        this.target = target;
    }

    @Override    
    public final void setValue (Object o)
    {
        target.authKey = (byte [])o;
    }
}
