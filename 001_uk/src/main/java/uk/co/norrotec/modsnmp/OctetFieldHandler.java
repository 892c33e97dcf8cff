/*
 * XML value sink that stores the parsed byte array as the user handler's privKey; unlike the
 * engine ID, its length is not checked.
 */
package uk.co.norrotec.modsnmp;

final class OctetFieldHandler implements xml.ValueHandler
{
    private SnmpUserHandler target;

    OctetFieldHandler (SnmpUserHandler target)
    {
        this.target = target;
    }

    @Override    
    public final void setValue (Object o)
    {
        byte key [] = (byte [])o;

        target.privKey = key;
    }
}
