/*
 * XML element handler that collects an OID, a type, a value and an optional description from child
 * elements, and in finish builds an SnmpEntry for the supplied value handler. Each child handler
 * gets a setter object holding this parser. The fields start as null, or empty for the
 * description, so that finish can tell which required elements were missing.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;

import snmp.agent.SnmpType;
import uk.co.norrotec.util.HelpableException;

final class TrapDefParser extends xml.AttributeHandler
{
    private xml.ValueHandler handler;

    OID oid;
    String description;
    SnmpType type;
    String value;

    TrapDefParser (xml.ValueHandler handler)
    {
        this.handler = handler;
        // The description alone has a non-null default, which makes it the one optional child.
        description = "";
        oid = null;
        type = null;
        value = null;
    }

    @Override
    public final xml.AttributeHandler child (String name)
    {
        if (name.equalsIgnoreCase ("oid"))
            return new xml.StringHandler (new OidSetter (this));
        if (name.equalsIgnoreCase ("description"))
            return new xml.StringHandler (new StringValueSetter2 (this));
        if (name.equalsIgnoreCase ("type"))
            return new xml.StringHandler (new SnmpTypeSetter (this));
        if (name.equalsIgnoreCase ("value"))
            return new xml.StringHandler (new StringFieldSetter (this));
        return null;
    }

    @Override    
    public final void finish (String v)
        throws HelpableException
    {
        SnmpEntry e;

        // Text placed directly in the element is rejected; only child elements are allowed.
        if (! v.equals (""))
            throw new HelpableException ("Value not allowed");
        // Missing elements are reported in the order oid, type, value, and only the first one
        // missing is named.
        if (oid == null)
            throw new HelpableException ("<oid> missing");
        if (type == null)
            throw new HelpableException ("<type> missing");
        if (value == null)
            throw new HelpableException ("<value> missing");
        e = new SnmpEntry (oid);
        e.setDescription (description);
        e.setType (type);
        e.setValueFromString (value);
        handler.setValue (e);
    }
}
