/*
 * XML value sink that casts the parsed value to AuthProtocol and stores it as the user handler's
 * authProtocol.
 */
package uk.co.norrotec.modsnmp;

import snmp.agent.AuthProtocol;

final class ContextHandler implements xml.ValueHandler
{
    private SnmpUserHandler target;

    ContextHandler (SnmpUserHandler target)
    {
        this.target = target;
    }

    @Override    
    public final void setValue (Object o)
    {
        target.authProtocol = (AuthProtocol)o;
    }
}
