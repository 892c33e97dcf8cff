/*
 * XML element handler that fills in a ModbusConnection from an element's child elements and passes
 * the finished connection to the given value handler. child maps each known child name, compared
 * case-insensitively, to a typed handler whose listener receives this parser; names it does not
 * know get null. finish applies defaults to the connection before handing it on, so the handler
 * never sees an empty name.
 */
package uk.co.norrotec.modsnmp;

import modbus.protocol.TraceFactory;
import settings.Context;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.Reporter;

final class InterfaceParser extends xml.AttributeHandler
{
    /**
     * Package-visible, so the listener objects created in child, which are given this parser, can
     * reach the connection.
     */
    final ModbusConnection settings;
    final Reporter reporter;
    private final xml.ValueHandler handler;

    InterfaceParser (Context context,
                     Reporter reporter,
                     TraceFactory traceFactory, 
                     xml.ValueHandler handler)
    {
        this.reporter = reporter;
        this.handler = handler;
        settings = new ModbusConnection (
            context,
            reporter,
            traceFactory);
    }

    @Override
    public final xml.AttributeHandler child (String name)
    {
        if (name.equalsIgnoreCase ("name"))
            return new xml.StringHandler (new CommunityListener (this));
        if (name.equalsIgnoreCase ("interfaces"))
            return new ConnectionFactory (this);
        if (name.equalsIgnoreCase ("interface"))
        {
            // The five transport names are passed to StringHandler together with the listener.
            String types [] = {"socket", "udpsocket", "serial", "tcp", "udp"};

            return new xml.StringHandler (
                types,
                new TransportListener (this));
        }
        if (name.equalsIgnoreCase ("packet"))
        {
            return new xml.StringHandler (
                ModbusConnection.INTERFACE_TYPES,
                new HostListener (this));           
        }
        if (name.equalsIgnoreCase ("eomTimeout"))
        {
            // eomTimeout is given the range 1 to 10000, so zero is outside it.
            return new xml.IntegerHandler (
                1, 10000,
                new PortValueListener (this));
        }
        if (name.equalsIgnoreCase ("alwaysRespond"))
            return new xml.BooleanHandler (
                new WritableListener (this));
        if (name.equalsIgnoreCase ("idleTimeout"))
        {
            // idleTimeout allows 0 up to Integer.MAX_VALUE; only negative values fall outside the
            // range.
            return new xml.IntegerHandler (
                0, Integer.MAX_VALUE,
                new AddressListener (this));
        }
        if (name.equalsIgnoreCase ("allowPipelining"))
            return new xml.BooleanHandler (
                new FlagListener (this));
        if (name.equalsIgnoreCase ("retries"))
        {
            // retries is limited to 0 through 100.
            return new xml.IntegerHandler (
                0, 100,
                new LifetimeListener (this));
        }
        if (name.equalsIgnoreCase ("replytimeout"))
        {
            // replytimeout uses the same range as idleTimeout, 0 up to Integer.MAX_VALUE.
            return new xml.IntegerHandler (
                0, Integer.MAX_VALUE,
                new IntegerPropertySetter (this));
        }
        // The bigvalues element is parsed by a handler from the connection's own big-value setting.
        if (name.equalsIgnoreCase ("bigvalues"))
            return settings.bigValues.createHandler ();
        // Any child name not matched above gets no handler.
        return null;
    }

    @Override
    public final void finish (String v)
        throws HelpableException
    {
        int timeout;

        // An empty name becomes "default"; name must not be null here, or equals throws.
        if (settings.name.equals (""))
            settings.name = "default";
        // A socket timeout of zero or more replaces the idleTimeout parsed from the XML. A
        // negative one, for example -1, keeps the parsed value.
        if ((timeout = settings.socketSettings.getTimeout ())
            >= 0)
            settings.idleTimeout = timeout;
        // The connection is handed on only after both defaults above have been applied.
        handler.setValue (settings);
    }
}
