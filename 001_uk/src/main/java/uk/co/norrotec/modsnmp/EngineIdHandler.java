/*
 * XML value sink for the engine ID: it stores a byte array of 5 to 32 bytes and otherwise throws a
 * HelpableException, so a 4-byte value is rejected.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;

final class EngineIdHandler implements xml.ValueHandler
{
    private SnmpUserHandler target;

    EngineIdHandler (SnmpUserHandler target)
    {
        this.target = target;
    }

    @Override    
    public final void setValue (Object o)
        throws HelpableException
    {
        byte key [] = (byte [])o;

        if (key.length < 5 || key.length > 32)
            throw new HelpableException ("Engine ID must be 5..32 bytes long");
        target.engineId = key;
    }
}
