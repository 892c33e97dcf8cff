/*
 * XML element handler that collects the settings of one Modbus-backed SNMP object type and, in
 * finish, checks them and builds a ModbusVariable for the supplied value handler. Each recognised
 * child name gets a typed handler with a setter object that is given this builder; fields no child
 * sets keep the constructor defaults. finish rejects text content, a missing or invalid name, an
 * invalid description or size, and a BITS type whose bit name count differs from the size. It also
 * forces writable off for read-only tables and counter types.
 */
package uk.co.norrotec.modsnmp;

import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.HelpableException;

final class ObjectTypeBuilder extends xml.AttributeHandler
{
    TrapDefinitionListModel trapDefs;
    private xml.ValueHandler handler;
    
    /**
     * The fields from here down are copied into the ModbusVariable by finish, and each one starts
     * at the default set in the constructor.
     */
    int rowCount;
    String name;
    String description;
    SnmpType dataType;
    RegisterType modbusType;
    int size;
    int address;
    double offset;
    double scale;
    int lifetime;
    boolean writable;
    /**
     * trapDef stays null unless a child sets it, and finish copies null through unchanged.
     */
    TrapDefinition trapDef;
    boolean poll;
    boolean cacheWrite;
    /**
     * Starts empty, so a BITS object that keeps the default size of 16 and has no bitnames element
     * fails the bit-name count check.
     */
    String [] bitNames;

    ObjectTypeBuilder (TrapDefinitionListModel trapDefs,
                       xml.ValueHandler h)
    {
        this.trapDefs = trapDefs;
        handler = h;
        // Defaults: row count 1, Integer32 in holding registers, size 16, address 0, scale 1.0,
        // lifetime 0, writable, write caching on, no bit names.
        rowCount = 1;
        // name starts empty so that finish can detect that no name element was given.
        name = "";
        description = "";
        dataType = SnmpType.Integer32;
        modbusType = RegisterType.Holding;
        size = 16;
        address = 0;
        offset = 0.0;
        scale = 1.0;
        lifetime = 0;
        writable = true;
        trapDef = null;
        poll = false;
        cacheWrite = true;
        bitNames = new String [0]; 
    }

    @Override
    public final xml.AttributeHandler child (String name)
    {
        // number is limited to 1 through 65536.
        if (name.equalsIgnoreCase ("number"))
            return new xml.IntegerHandler (
                1, 65536,
                new IntegerCountSetter (this));
        if (name.equalsIgnoreCase ("name"))
            return new xml.StringHandler (new LabelOptionSetter (this));
        if (name.equalsIgnoreCase ("description"))
            return new xml.StringHandler (new TypeOptionSetter (this));
        if (name.equalsIgnoreCase ("snmpType"))
            return new xml.EnumHandler (SnmpType.class,
                                   new ConnectionTypeSetter (this));
        if (name.equalsIgnoreCase ("modbusType"))
            return new xml.EnumHandler (RegisterType.class,
                                   new HandlerOptionSetter (this));
        // modbusSize is limited to 1 through 2000, so size can never be set to zero from XML.
        if (name.equalsIgnoreCase ("modbusSize"))
            return new xml.IntegerHandler (
                1, 2000,
                new IntegerOptionSetter (this));
        // address covers 0 through 65535, the 16-bit Modbus address range.
        if (name.equalsIgnoreCase ("address"))
            return new xml.IntegerHandler (
                0, 65535,
                new IntegerValueHandler (this));
        if (name.equalsIgnoreCase ("writable"))
            return new xml.BooleanHandler (
                new BooleanValueHandler (this));
        if (name.equalsIgnoreCase ("trapDef"))
            return new xml.StringHandler (new TrapDefinitionHandler (this));
        if (name.equalsIgnoreCase ("offset"))
            return new xml.DoubleHandler (new DoubleValueHandler2 (this));
        if (name.equalsIgnoreCase ("scale"))
            return new xml.DoubleHandler (new DoubleValueHandler (this));
        // lifetime allows any value that is not negative.
        if (name.equalsIgnoreCase ("lifetime"))
            return new xml.IntegerHandler (0, Integer.MAX_VALUE,
                        new IntegerLimitSetter (this));
        if (name.equalsIgnoreCase ("poll"))
            return new xml.BooleanHandler (new BooleanOptionSetter (this));
        if (name.equalsIgnoreCase ("cacheWrite"))
            return new xml.BooleanHandler (new BooleanValueHandler2 (this));
        // bitnames is parsed as a word list, and the result goes to a StringArrayHandler that
        // holds this builder.
        if (name.equalsIgnoreCase ("bitnames"))
            return new WordListSetter (
                    new StringArrayHandler (this));
        // Any other child name gets no handler.
        return null;
    }

    @Override    
    public final void finish (String v)
        throws HelpableException
    {
        // An object type element carries only children, so any text content is an error.
        if (! v.equals (""))
            throw new HelpableException ("Value not allowed");
        if (name.equals (""))
            throw new HelpableException ("Name missing");
        // Checks run in order (name, description, then size), which decides which error is
        // reported first.
        MibModuleSettings.validateName (name, "name");
        MibModuleSettings.validateText (description, "description");
        // The size is checked with both the SNMP type and the Modbus type passed in.
        ModbusVariable.validateSize (dataType, modbusType, size);
        // For example, BITS with size 8 needs exactly eight bit names; seven or nine throw.
        if (dataType == SnmpType.BITS &&
            bitNames.length != size)
            throw new HelpableException ("Number of bit names does not " +
                                         "match Modbus size");
        // Discrete and input tables and the counter types are never writable. This overrides
        // whatever was parsed.
        if (modbusType == RegisterType.Discrete ||
            modbusType == RegisterType.Input ||
            dataType == SnmpType.Counter32 ||
            dataType == SnmpType.Counter64)
            writable = false;
        // Fields are copied one by one; rowCount and bitNames go through setters, not direct
        // assignment.
        ModbusVariable variable = new ModbusVariable (name);
        variable.setRowCount (rowCount);
        variable.description = description;
        variable.snmpType = dataType;
        variable.modbusType = modbusType;
        variable.modbusSize = size;
        variable.address = address;
        variable.offset = offset;
        variable.scale = scale;
        variable.lifetime = lifetime;
        variable.writable = writable;
        variable.trapDef = trapDef;
        variable.poll = poll;
        variable.cacheWrite = cacheWrite;
        variable.setBitNames (bitNames);
        // The handler is reached only when every check above has passed; any throw leaves it
        // uncalled.
        handler.setValue (variable);
    }
}
