package uk.co.norrotec.modsnmp;

import snmp.agent.PrivacyProtocol;

/**
 * XML value sink that casts the parsed value to PrivacyProtocol and stores it as the user
 * handler's privProtocol.
 */
final class ValueObjectHandler implements xml.ValueHandler
{
    private SnmpUserHandler target;

    ValueObjectHandler (SnmpUserHandler target)
    {
        this.target = target;
    }

    @Override    
    public final void setValue (Object o)
    {
        target.privProtocol = (PrivacyProtocol)o;
    }
}
