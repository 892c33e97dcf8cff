package uk.co.norrotec.modsnmp;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

import xml.AttributeHandler;
import config.ConfigWriter;
import config.Persistable;
import xml.ValueHandler;
import mib.MibWriter;
import modbus.protocol.CacheEvent;
import modbus.protocol.CacheListener;
import modbus.protocol.Session;
import modbus.protocol.DeviceIdentification;
import modbus.protocol.ModbusCache;
import modbus.protocol.ModbusException;
import modbus.protocol.RegisterType;
import modbus.protocol.ResponseHandler;
import snmp.agent.ErrorStatusException;
import snmp.agent.NotificationEvent;
import snmp.agent.NotificationListener;
import snmp.agent.OctetStringUtil;
import snmp.agent.SnmpType;
import snmp.agent.TrapSource;
import trap.TrapConfig;
import uk.co.norrotec.util.Bytes;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.RequestContext;

/**
 ** A ModbusDevice combines a ModbusInterface with a slaveId and the table of
 ** data to be returned for successive SNMP GET requests.
 **
 */
public class ModbusDevice implements CacheListener, Persistable, TrapSource
{
    //=========================================================================
    // Data
    //=========================================================================

    /** True when assertions are enabled; used to switch on debug tracing. */
    private static final boolean assertionsEnabled =
            ModbusDevice.class.desiredAssertionStatus();

    /** The name used to identify the device. */
	private String name;
	
	/** A description of the device. */
	String description;

    /** The deviceType */
    VariableRegistry deviceType;

    /** The modbus interface through which the device is accessed. */
    ModbusConnection modbusInterface;

	/** The slaveId of the ModbusDevice. */
	int slaveId;

    /** A class for reporting errors and warnings. */
	private Reporter errorHandler;
	
	/** The interface to the block of poller elements.  Set to null until started. */
	private ModbusCache poller;

    /** The device identification values. */
	private DeviceIdentification identification;

	/** True once the identification values have been read; reset by stop. */
    private boolean initialised;

	/** The base OID of the device. */
	private OID baseOid;

	/**
	 ** The collection of change listeners. 
	 ** Must be synced on listeners.
	 */
	private List listeners;
	
	/** The OID cache used for change notifications. */
	private Map oidByAddress;

	/** The ObjectType cache used for change notifications. */
	private Map objectTypeByAddress;

	/** The offset cache used for change notifications. */
	private Map offsetByAddress;

	//=========================================================================
	// Constructors
	//=========================================================================
	
	/**
	 ** Create a modbus device.
	 */
	
	public ModbusDevice(String name)
	{
		
		// Slave id defaults to 1. Device type and interface start out null and must be set before
		// start, which dereferences both.
		this.name = name;
		description = "";
		deviceType = null;
        modbusInterface = null;
		slaveId = 1;
		poller = null;
        identification = new DeviceIdentification();
		initialised = false;
		
		listeners = new LinkedList();
		oidByAddress = new TreeMap();
		objectTypeByAddress = new TreeMap();
		offsetByAddress = new TreeMap();
	}

	//=========================================================================
	// Methods
	//=========================================================================

	/**
	 ** Get the name of the modbus, for reporting purposes.
	 **
	 ** @return The name.
	 */
	public final String getName() { return name; }

	/**
	 ** Sets the name of the device.
	 **
	 ** @param name The new name
	 **/
	public final void setName(String name) { this.name = name; }

	/**
	 ** Get the description of the modbus.
	 **
	 ** @return The description
	 */
	public final String getDescription() { return description; }

	/**
	 ** Sets the description of the modbus.
	 **
	 ** @param description The new description
	 **/
	public final void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 ** Check that a string will convert to an octet string of maximum length
	 ** 255 bytes.
	 ** 
	 ** @param s A string
	 ** @param fieldName The name of the field in which the string appears, or
	 **  null if none
	 */
	public static void checkOctetLength(String s, String fieldName)
		throws HelpableException
	{
		OctetString os;
		
		// The 255 limit applies to the converted octet length, not to the character count of s.
		os = OctetStringUtil.toOctetString(s);
		if (os.length() > 255)
		{
			String msg;
			
			msg = "Too long - must be at most 255 octets";
			if (fieldName != null)
				msg = fieldName + ": " + msg;
			throw new HelpableException(msg);
		}
	}
	
    /**
     ** Get the device type
     **
     ** @return The device type
     */
    public final VariableRegistry getDeviceType()
    {
        return deviceType;
    }

    /**
     ** Set the device type
     **
     ** @param dt The new device type
     */
    public final void setDeviceType(VariableRegistry dt)
    {
        deviceType = dt;
    }

    /**
     ** Get the interface though which the device is connected.
     **
     ** @return The Modbus interface
     */
    public final ModbusConnection getModbusInterface()
    {
        return modbusInterface;
    }

    /**
     ** Set the interface though which the device is connected.
     **
     ** @param ifc The new Modbus interface
     */
    public final void setModbusInterface(ModbusConnection ifc)
    {
        modbusInterface = ifc;
    }

    /**
     ** Get the slaveId of the ModbusDevice.
     **
     ** @return The slaveId
     */
    public final int getSlaveId()
    {
        return slaveId;
    }

    /**
     ** Set the slaveId of the ModbusDevice.
     **
     ** @param id The slaveId
     */
    public final void setSlaveId(int id)
    {
        slaveId = id;
    }

    /**
     ** Get the number of variables provided by an Modbus.
     **
     ** @return The number of object types
     */
    public final int getVariableCount()
    {
        // Unlike getObjectTypeAt, this does not allow a null device type.
        return deviceType.getVariableCount();
    }

    /**
     ** Get the object type at a specified location.
     **
     ** @param idx The index of the object type
     **
     ** @return The object type, or null if there is no device type
     */
    public final ModbusVariable getObjectTypeAt(int idx)
    {
        if (deviceType == null)
            return null;
        return deviceType.getElementAt(idx);
    }

    /**
	 ** Start polling the registers used by the device.
     **
     ** @param er The error reporter
     */
	public final void start(Reporter er)
		throws HelpableException
	{
		Map addressMap;
		int typeCount;	// number of object types in the modbus
		OID baseOid;
		
		// The three caches are cleared first so that a restart does not keep mappings from an
		// earlier device type.
		errorHandler = er;
		oidByAddress.clear();
		objectTypeByAddress.clear();
		offsetByAddress.clear();
		
		poller = new ModbusCache(VariableRegistry.getRegisterMap(),
                deviceType.getBigValueSetting().getFlags(),
                deviceType.isWriteSingle(),
                modbusInterface.getSession(), slaveId,
				errorHandler);

		// A listener added before start found no poller to subscribe to, so the cache subscription
		// is made here instead.
		synchronized (listeners)
		{
			if (listeners.size() != 0)
				poller.addListener(this);
		}
	
		addressMap = new TreeMap();
		typeCount = deviceType.getSize();
		// this.baseOid is set only by addTrapEntries, so that must run before start. Variables
		// live under base.3.
		baseOid = new OID(this.baseOid);
		baseOid.append(3);
		
		for (int idx = 0; idx < typeCount; idx++)
		{
			ModbusVariable objectType;
			RegisterType regType;
			int regSize;
			int count;
			long lifetime;
			boolean poll;
			boolean cacheWrite;
			
            objectType = deviceType.getElementAt(idx);
			regType = objectType.getModbusType();
			regSize = objectType.getModbusSize();
			count = objectType.getRowCount();
			// Scaled by a million, e.g. a lifetime of 5 becomes 5000000. A zero lifetime turns
			// polling off whatever isPoll says.
			lifetime = objectType.getLifetime() * 1000000L;
			poll = (lifetime == 0) ? false : objectType.isPoll();
			cacheWrite = objectType.isCacheWrite();
			
			for (int row = 0; row < count; ++row)
			{
			    int address;
			    
			    address = deviceType.getAddress(objectType, row);
				
				OID oid;
				
				// Scalar types end in .0 and table rows in .row+1, e.g. row 0 of a four-row type
				// gets .1.
				oid = new OID(baseOid).append(objectType.getOid());
				if (count == 1)
					oid.append(0);
				else
					oid.append(row + 1);
				
				// Each bit of a bit type registers its own address with size 0, and every one maps
				// back to the same OID and row.
				if (objectType.isBitType())
				{
					for (int idx2 = 0; idx2 < regSize; ++idx2)
					{
					    try
                        {
                            poller.register(regType, address + idx2, 0, lifetime,
                                    poll, cacheWrite);
                        }
                        catch (HelpableException ex)
                        {
                            throw new HelpableException(ex.getMessage() + " "
                                    + (objectType.getAddress() + row)
                                    + " in object types "
                                    + objectType.getName() + " and "
                                    + addressMap.get(address));
                        }
						addressMap.put(new Integer(address + idx2),
								objectType.getName());
						oidByAddress.put(new Integer(address + idx2),
								oid);
						objectTypeByAddress.put(new Integer(address + idx2),
								objectType);
						offsetByAddress.put(new Integer(address + idx2),
								new Integer(row));
					}
				}
				else
				{
					// A register type registers once, at its start address, with its size in
					// bytes, e.g. 32 bits gives 4.
					int size2 = objectType.getModbusSize() / 8;

			        try
                    {
                        poller.register(regType, address, size2, lifetime,
                                poll, cacheWrite);
                    }
                    catch (HelpableException ex)
                    {
                        throw new HelpableException(ex.getMessage() + " "
                                + (objectType.getAddress() + row)
                                + " in object types " + objectType.getName()
                                + " and " + addressMap.get(address));
                    }

					addressMap.put(new Integer(address),
							objectType.getName());
					oidByAddress.put(new Integer(address),
							oid);
					objectTypeByAddress.put(new Integer(address),
							objectType);
					offsetByAddress.put(new Integer(address),
							new Integer(row));
				}
			}
		}
		
		// Called only once every address has been registered.
		poller.initialize();
	}
	
	/**
	 ** Stop polling the registers used by the Modbus.
	 */
	public final void stop()
	{
		// Listeners are dropped as well as unsubscribed, so they must be added again after a
		// restart.
		synchronized (listeners)
		{
			listeners.clear();
			if (poller != null)
				poller.removeListener(this);
		}
		// Once poller is null, reads return Null and writes return false.
		poller = null;
		// Clearing this makes the next getIdentification read it from the device again.
		initialised = false;
	}
	
	/**
	 ** Get the number of milliseconds to wait until the next poller event.
	 **
	 ** @return The delay, in milliseconds.
	 */
	public final int getPollInterval()
	{
		// Before start a fixed 1000 ms is returned.
		if (poller == null)
			return 1000;
		else
			return poller.nextPollDelay();
	}

	/**
	 ** Get the device identification values, reading them from the device
	 ** if they have not been read yet.
	 **
	 ** @return The identification values
	 */
	public final DeviceIdentification getIdentification()
	{
		// Values are kept once read, until stop clears the flag.
		if (initialised)
			return identification;
		
		identification = new DeviceIdentification();
		if (! deviceType.supportsDeviceIdentification())
		{
			initialised = true;
			return identification;
		}
		
		try
		{
			Session session;
			
			session = modbusInterface.getSession();
			// Codes 1 to 3 are read in turn, and the first failure skips the rest.
			for (int code = 1; code <= 3; ++code)
				identification.read(session, slaveId, code, 0, false);
			initialised = true;
		}
		catch (ModbusException ex)
		{
			// Errors 1 to 3 mark the values as read so they are not asked for again. Any other
			// error is reported and leaves initialised false, so the next call retries.
			switch (ex.getErrorCode())
			{
			case 1:
                // illegal function
                initialised = true;
                break;
            case 2:
                // illegal address
                initialised = true;
                break;
            case 3:
                // illegal value
                initialised = true;
                break;
            default:
				errorHandler.error(ex.getHelpId(), Exceptions.getMessage(ex));
			}
		}
		catch (InterruptedException ex)
		{
			// get out quick asap
			Thread.currentThread().interrupt();
		}
		
		// After an error or an interrupt this may hold only some of the values.
		return identification;
	}
	
	/**
	 ** Get the poll result of a poller element.
	 **
	 ** @param idx The index of the element
	 **
	 ** @return The poll result
	 */
	public final ResponseHandler getPollResultAt(int idx)
	{
		// Needs start to have run, since poller is null until then.
		return poller.getVariable(idx);
	}
	
	private int getAddress(ModbusVariable objectType, int offset)
	{
		return deviceType.getAddress(objectType, offset);
	}
	
	/**
     ** Read the current input value of an object type.
     **
     ** @param objType The object type
     ** @param offset The element offset within the object type
     ** @param threshold The maximum age of variables to accept.
     ** @param options The options for reading the registers.
     **
     ** @return The current value
     */
	private Variable readObjectValue(ModbusVariable objType, int offset,
	        long threshold, RequestContext options)
		throws ErrorStatusException
	{
		// Before start or after stop, Null is returned in place of a value.
		if (poller == null)
			return Null.instance;
		int address;
		address = getAddress(objType, offset);

		long[] res;
		// A whole non-bit variable is one cache element, so one element is read whatever the
		// register width.
		try { res = poller.readRegisters(address, 1, threshold, options); }
		catch (ModbusException ex)
		{
			errorHandler.error(ex.getHelpId(), Exceptions.getMessage(ex));
			throw new ErrorStatusException(SnmpConstants.SNMP_ERROR_GENERAL_ERROR);
		}
		if (res == null)
			return Null.instance;
		
		long value;
		float fv;
		double dv;
		SnmpType snmpType;
		int nBits;
		long value2;

		value = res[0];
		
		snmpType = objType.getSnmpType();
		nBits = objType.getModbusSize();
		if (snmpType == SnmpType.Float || snmpType == SnmpType.Float32
		        || snmpType == SnmpType.Float64)
		{
		    // Float types are only configured for 32- or 64-bit registers.
		    assert nBits == 32 || nBits == 64;
		    
		    if (nBits == 32)
		    {
		        value2 = value;
		        fv = Float.intBitsToFloat((int) value);
		        // Reads scale raw to SNMP as (raw + offset) / scale. writeObjectValue applies the
		        // inverse, value * scale - offset.
		        if (objType.isScaled())
		            fv = (float)(((double) fv + objType.getOffset())
	                    / objType.getScale());
                // Float is returned as decimal text, and Float32 and Float64 as the bytes written
                // by Bytes.putFloat or putDouble.
                if (snmpType == SnmpType.Float)
                {
                    String s;
                    
                    s = Float.toString(fv);
                    return OctetStringUtil.toOctetString(s);
                }
                else
                {
                    assert snmpType == SnmpType.Float32;
                    byte[] buf;
                    
                    buf = new byte[4];
                    Bytes.putFloat(fv, buf, 0);
                    return new OctetString(buf);
                }
		    }
		    else
            {
		        value2 = value;
		        dv = Double.longBitsToDouble(value);
                if (objType.isScaled())
                    dv = ((dv + objType.getOffset())
                            / objType.getScale());
                if (snmpType == SnmpType.Float)
                {
                    String s;
                        
                    s = Double.toString(dv);
                    return OctetStringUtil.toOctetString(s);
                }
                else
                {
                    assert snmpType == SnmpType.Float64;
                    byte[] buf;
                    
                    buf = new byte[8];
                    Bytes.putDouble(dv, buf, 0);
                    return new OctetString(buf);
                }
            }
		}
		
		int size;
		
	    size = objType.getModbusSize() / 8;
	    // Integer32 sign-extends two- and four-byte values, e.g. 0xFFFF becomes -1, but a one-byte
	    // 0xFF stays 255.
	    if (snmpType == SnmpType.Integer32)
	    {
                switch (size)
                {
                case 1:
                    value2 = ((byte) value) & 0xffL;
                    break;
                case 2: 		    
                    value2 = (short) value;
                    break;
                case 4:
                    value2 = (int) value;
                    break;
                default:
                    // noop
                    value2 = value;
                }
	    }
        else
        {
            // Other types are zero-extended to the register width, e.g. a two-byte 0xFFFF stays
            // 65535.
            switch (size)
            {
            case 1:
                value2 = value & 0xffL;
                break;
            case 2:
                value2 = value & 0xffffL;
                break;
            case 4:
                value2 = value & 0xffffffffL;
                break;
            default:
                // noop
                value2 = value;
            }
        }
        
		// Integer scaling rounds, e.g. raw 250 with offset 0 and scale 10 gives 25, and offset 5
		// with scale 2 turns raw 15 into 10.
		if (objType.isScaled())
			value2 = Math.round(((double) value2 + objType.getOffset()) / objType.getScale());

		// The 32-bit SNMP types keep only the low 32 bits of the scaled value, and Integer32
		// truncates it to int.
		switch (snmpType)
		{
		case Counter32:
			return new Counter32(value2 & 0xffffffffL);
		case Gauge32:
		case Unsigned32:
			return new UnsignedInteger32(value2 & 0xffffffffL);
		case TimeTicks:
			return new TimeTicks(value2 & 0xffffffffL);
		case Counter64:
			return new Counter64(value2);
		case Integer32:
			return new Integer32((int) value2);
		case BITS:
		case OctetString: {
		    // Bytes are big-endian and the length rounds up, e.g. 12 bits holding 0xABC give
		    // {0x0A, 0xBC}.
		    byte[] buffer = new byte[(nBits + 7) / 8];
		    for (int i = buffer.length - 1; i >= 0; i--)
		    {
		        buffer[i] = (byte) value2;
		        value2 >>= 8;
		    }
                    return new OctetString(buffer);
		}
		// Float types have already returned above, so these cases are never reached.
		case Float:
		case Float32:
		case Float64:
		    default:
			throw new AssertionError("Unreachable");
		}
	}

    /**
     ** Read the current input value of a bit-type object type.
     **
     ** @param objType The object type
     ** @param offset The element offset within the object type
     ** @param threshold The maximum age of variables to accept.
     ** @param options The options for reading the registers.
     **
     ** @return The current value
     */
    private Variable readBitsValue(ModbusVariable objType, int offset,
            long threshold, RequestContext options)
        throws ErrorStatusException
    {
        if (poller == null)
            return Null.instance;

        int address;

        address = getAddress(objType, offset);
        
        long[] res;
        int size;
        
        size = objType.getModbusSize();
        // Each bit is its own cache element, so size elements are read starting at the first bit's
        // address.
        try { res = poller.readRegisters(address, size, threshold,
                options); }
        catch (ModbusException ex)
        {
            errorHandler.error(ex.getHelpId(), Exceptions.getMessage(ex));
            throw new ErrorStatusException(SnmpConstants.SNMP_ERROR_GENERAL_ERROR);
        }
        if (res == null)
            return Null.instance;
        
        long value;
        SnmpType snmpType;
        
        snmpType = objType.getSnmpType();

        if (snmpType == SnmpType.BITS || snmpType == SnmpType.OctetString)
        {
            byte res2[];
            
            // Bit i lands in byte i / 8, most significant bit first, e.g. 10 bits take 2 bytes and
            // bit 9 is mask 0x40 of byte 1.
            res2 = new byte[(size + 7) / 8];
            for (int i = 0; i < size; i++)
            {
                if (res[i] != 0)
                    res2[i / 8] |= (0x80 >> (i % 8));
            }

            return new OctetString(res2);
        }
        
        value = 0;
        // For numeric types bit i becomes value bit i, least significant first, e.g. bits 1, 0, 1
        // give 5.
        for (int i = 0; i < size; i++)
        {
            if (res[i] != 0)
                value |= (1L << i);
        }
        
        switch (snmpType)
        {
        case Counter32:
            return new Counter32(value & 0xffffffffL);
        case Gauge32:
        case Unsigned32:
            return new UnsignedInteger32(value & 0xffffffffL);
        case Integer32:
            return new Integer32((int) value);
        case Counter64:
            return new Counter64(value);
        case BITS:
        case OctetString:
        // TimeTicks is not handled for bit types and, like the other cases listed, ends in
        // AssertionError.
        case TimeTicks:
        case Float:
        case Float32:
        case Float64:
        default:
            throw new AssertionError("Unreachable");
        }
    }

	/**
     ** Read the current input value of an object type.
     **
	 ** @param objType The object type
	 ** @param offset The element offset within the object type
     ** @param threshold The maximum age of variables to accept.
     ** @param options The options for reading the registers.
	 **
	 ** @return The current value
	 */
    public final Variable readValue(ModbusVariable objType, int offset,
            long threshold, RequestContext options)
        throws ErrorStatusException
    {
        if (objType.isBitType())
            return readBitsValue(objType, offset, threshold, options);
        else
            return readObjectValue(objType, offset, threshold, options);
    }
    
	/**
	 ** Write an object type's value.
	 **
     ** @param objType The object type
     ** @param offset The element offset within the object type
	 ** @param value The new value
	 ** @param timeout The maximum wait time, in nanoseconds.
	 ** @param options The options for writing to the registers.
	 */
	private boolean writeObjectValue(ModbusVariable objType, int offset,
			Variable value, long timeout, RequestContext options)
		throws ModbusException, HelpableException
	{
	    if (poller == null)
            return false;
        // Only holding registers are written through this path.
        assert objType.getModbusType() == RegisterType.Holding;
        
        int address;
       
        address = getAddress(objType, offset);
		
		long lValue;
		SnmpType snmpType;
		int size;
		
		lValue = 0;
		snmpType = objType.getSnmpType();
		size = objType.getModbusSize();
		if (snmpType == SnmpType.Float || snmpType == SnmpType.Float32
		        || snmpType == SnmpType.Float64)
		{
	        assert size == 32 || size == 64;
	        
	        // Every float SNMP type arrives as an octet string: text for Float, raw bytes for
	        // Float32 and Float64.
	        assert value.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING;
	        
	        String s;
            
            s = snmpType.format(value);
	        
            if (size == 32)
            {
                float fval;
                
                if (snmpType == SnmpType.Float)
                {
                    fval = Float.parseFloat(s);
                }
                else
                {
                    assert snmpType == SnmpType.Float32;
                    
                    byte bytes[];
                    
                    OctetString os;
                    
                    os = (OctetString) value;
                    assert os.length() == 4;
                    bytes = os.getValue();
                    fval = Bytes.getFloat(bytes, 0);
                }
                
	            // This is the inverse of the read scaling, e.g. with offset 5 and scale 2, writing
	            // 10 stores 15.
	            if (objType.isScaled())
	                fval = (float) (fval * objType.getScale()
	                            - objType.getOffset());
	            lValue = Float.floatToIntBits(fval);
            }
            else
            {
                double dval;
                
                if (snmpType == SnmpType.Float)
                {
                    dval = Double.parseDouble(s);
                }
                else
                {
                    assert snmpType == SnmpType.Float64;
                    
                    byte bytes[];
                    
                    OctetString os;
                    
                    os = (OctetString) value;
                    assert os.length() == 8;
                    bytes = os.getValue();
                    dval = Bytes.getDouble(bytes, 0);
                }
                
                if (objType.isScaled())
                    dval = dval * objType.getScale()
                            - objType.getOffset();
                lValue = Double.doubleToLongBits(dval);
            }
		}
		else
		{
	        // Syntaxes 2, 66 and 67 take the numeric value, scaled and rounded. Syntax 4 is an
	        // octet string folded big-endian.
	        switch (value.getSyntax())
	        {
	        case SMIConstants.SYNTAX_INTEGER32:
	        case SMIConstants.SYNTAX_UNSIGNED_INTEGER32:
	        case SMIConstants.SYNTAX_TIMETICKS:
		        lValue = value.toLong();
		        if (objType.isScaled())
		        {
		            lValue = Math.round(lValue * objType.getScale()
		                        - objType.getOffset());
		        }
	            break;
	        case SMIConstants.SYNTAX_OCTET_STRING: {
	            byte[] bytes = ((OctetString) value).getValue();
	            // Each byte shifts in from the right, so {0x12, 0x34} gives 0x1234, and only the
	            // last eight bytes of a longer string survive.
	            for (int i = 0; i < bytes.length; i++)
	            {
	                lValue <<= 8;
	                lValue |= (bytes[i] & 0xff);
	            }
	            break;
	        }
	        default:
	            throw new AssertionError("object type " + snmpType
	                    + ", value type " + value.getSyntaxString());
	        }
		}

	    boolean b;

		b = poller.writeRegisters(address, new long[] {lValue}, timeout,
		        options);
	    return b;
	}

    /**
     ** Write a bit-type object type's value.
     **
     ** @param objType The object type
     ** @param offset The element offset within the object type
     ** @param value The new value
     ** @param timeout The maximum wait time, in nanoseconds.
     ** @param options The options for writing to the registers.
     */
    private boolean writeBitsValue(ModbusVariable objType, int offset,
            Variable value, long timeout, RequestContext options)
        throws ModbusException, HelpableException
    {
        if (poller == null)
            return false;

        int address;
        int size;

        address = getAddress(objType, offset);
        size = objType.getModbusSize();
        // A numeric value maps its bit i to bit register i, least significant first.
        switch (value.getSyntax())
        {
        case SMIConstants.SYNTAX_INTEGER32:
        case SMIConstants.SYNTAX_UNSIGNED_INTEGER32: {
            long lValue = value.toLong();
            long[] bits = new long[size];
            for (int i = 0; i < size; i++)
                bits[i] = ((lValue >> i) & 1L) != 0 ? 1L : 0L;
            return poller.writeRegisters(address, bits, timeout, options);
        }
        case SMIConstants.SYNTAX_OCTET_STRING: {
            byte[] bytes = ((OctetString) value).getValue();
            // write no more bits than the octet string holds
            if (bytes.length * 8 < size)
                size = bytes.length * 8;
            long[] bits = new long[size];
            // This uses the same layout as the read: bit i is mask 0x80 >> (i % 8) of byte i / 8.
            for (int i = 0; i < size; i++)
                bits[i] = (bytes[i / 8] & (0x80 >> (i % 8))) != 0 ? 1L : 0L;
            return poller.writeRegisters(address, bits, timeout, options);
        }
        default:
            throw new AssertionError("object type " + objType.getSnmpType()
                    + ", value type " + value.getSyntaxString());
        }
    }
	
    /**
     ** Write an object type's value.
     **
     ** @param objType The object type
     ** @param element The element offset within the object type
     ** @param value The new value
     ** @param timeout The maximum wait time, in nanoseconds.
     ** @param options The options for writing to the registers.
     */
	public final boolean writeValue(ModbusVariable objType,
			 int element, Variable value, long timeout, RequestContext options)
		throws ErrorStatusException
	{
        try
        {
            // Modbus and configuration failures are both reported, then surface to SNMP as the
            // same error status.
            if (objType.isBitType())
            {
                return writeBitsValue(objType, element,
                        value, timeout, options);
            }
            else
            {
                return writeObjectValue(objType, element, 
                        value, timeout, options);
            }
        }
        catch (ModbusException ex)
        {
            errorHandler.error(ex.getHelpId(), Exceptions.getMessage(ex));
            throw new ErrorStatusException(SnmpConstants.SNMP_ERROR_UNDO_FAILED);
        }
        catch (HelpableException ex)
        {
            errorHandler.error(ex.getHelpId(), Exceptions.getMessage(ex));
            throw new ErrorStatusException(SnmpConstants.SNMP_ERROR_UNDO_FAILED);
        }
	}

	/**
	 ** Get a display string to describe the ModbusDevice.
	 */
	
	@Override
	public String toString()
	{
		return name;
	}
	
	/**
	 ** Respond to change of value of a poller element.
	 */

    @Override
    public final void valueChanged(CacheEvent ev)
    {
    	try
    	{
    		int address;
    		OID oid;
    		ModbusVariable objType;
    		int offset;
    		Variable value;
    		
    		address = ev.getAddress();
    		// The lookups use the caches built by start. An address missing from them makes the
    		// unboxing below throw, and that is swallowed along with every other failure.
    		oid = (OID) oidByAddress.get(address);
    		objType = (ModbusVariable) objectTypeByAddress.get(address);
    		offset = ((Integer) offsetByAddress.get(address)).intValue();
    		if (objType.isBitType())
    		{
    		    // The threshold lies about half the long range before now, so a cached value of
    		    // practically any age is accepted.
    		    value = readBitsValue(objType, offset,
                        System.nanoTime() - Long.MAX_VALUE / 2, null);
    		}
    		else
    		{
    		    value = readObjectValue(objType, offset,
                        System.nanoTime() - Long.MAX_VALUE / 2, null);
    		}
    		// Tracing happens only when assertions are enabled for this class.
    		if (assertionsEnabled)
    			errorHandler.trace(null, "ModbusChangeEvent: address " + address
    					+ " oid " + oid
    					+ " objType " + objType
    					+ " offset " + offset
    					+ " value " + value);
    		fireValueChanged(oid, objType.getSnmpType(), value);
    	}
    	catch (Exception ex)
    	{ /* failures while handling a change are ignored */ }
    }

    @Override
    public final void addListener(NotificationListener el)
    {
    	synchronized (listeners)
    	{
    		// The device subscribes to the cache only for its first listener. Before start, the
    		// subscription is made in start instead.
    		if (listeners.size() == 0 && poller != null)
    			poller.addListener(this);
    		listeners.add(el);
    	}
    }
    
    private void fireValueChanged(OID oid, SnmpType type, Variable value)
    {
    	// Listeners run while the lock is held, so onEvent must not add or remove listeners of
    	// this device.
    	synchronized (listeners)
    	{
    		NotificationEvent ev;
    		
    		ev = new NotificationEvent(this, oid, type, value);
    		for (Iterator it = listeners.iterator(); it.hasNext(); )
    		{
    			NotificationListener listener = (NotificationListener) it.next();
    			
    			listener.onEvent(ev);
    		}
    	}
    }

	public final void addTrapEntries(OID baseOid, Map trapEntries)
	{
		// Records the base OID that start later uses, so this must be called before start.
		this.baseOid = baseOid;
		int typeCount = deviceType.getSize();
		OID variableOid = new OID(baseOid).append(3);
        int trapIdx = 0;
		for (int idx = 0; idx < typeCount; idx++)
		{
            ModbusVariable objType;
			
			objType = deviceType.getElementAt(idx);
			TrapDefinition trapDef = objType.getTrapDef();
			if (trapDef == null)
				continue;
			
			// Trap numbers count only the types that have a trap definition, starting at 1, e.g.
			// traps on types 0 and 2 give .3.0.1 and .3.0.2.
			++trapIdx;
			
			OID trapOid = new OID(variableOid).append(0).append(trapIdx);
			TrapConfig trapConfig;
			
			trapConfig = new TrapConfig(trapOid, trapDef.getCondition(),
                    trapDef.getDescription());
			// Keyed once by type position (idx + 1) under .3 and again by each row OID below, all
			// sharing one TrapConfig.
			trapEntries.put(new OID(variableOid).append(idx + 1),
					trapConfig);
			
			int count = objType.getRowCount();
			for (int idx2 = 0; idx2 < count; ++idx2)
			{
				// Row OIDs are built as in start, so trap lookups match the polled OIDs.
				OID oid = new OID(variableOid).append(objType.getOid());
				if (count == 1)
					oid.append(0);
				else
					oid.append(idx2 + 1);
				trapEntries.put(oid, trapConfig);
			}
		}
	}
	
	public final void addMibNodes(MibWriter w, String parentName,
			String objPrefix, int deviceIdx, OID deviceOid, Map trapOids)
	{
		String deviceName = objPrefix + name;
		String deviceObjPrefix = objPrefix + name;
		String line;
		
		// The device subtree is .1 identification, .2 status and .3 variables, with traps at .3.0,
		// matching the OIDs used by start and addTrapEntries.
		w.writeObjectIdentifier(deviceName, "OID " + deviceOid, deviceIdx, parentName);
		
		OID deviceIndex = new OID(deviceOid)
				.append(1);
		String identName = deviceObjPrefix + "Identification";
		String identObjPrefix = deviceObjPrefix + "I";
		line = "OID " + deviceIndex;
		w.writeObjectIdentifier(identName, line, 1, deviceName);
		// The identification scalars sit at .1.1 to .1.8, and entries 2 to 8 take their names from
		// MibModuleSettings.PROPERTY_NAMES in order.
		line = "OID " + new OID(deviceIndex).append(1);
		w.writeComment(line);
		w.writeObjectType(identObjPrefix + "Description",
				identName, 1, "SnmpAdminString",
				"read-only", "current", "Device description");
		line = "OID " + new OID(deviceIndex).append(2);
		w.writeComment(line);
		w.writeObjectType(identObjPrefix + MibModuleSettings.PROPERTY_NAMES[0],
				identName, 2, "SnmpAdminString",
				"read-only", "current", "Device vendor name");
		line = "OID " + new OID(deviceIndex).append(3);
		w.writeComment(line);
		w.writeObjectType(identObjPrefix + MibModuleSettings.PROPERTY_NAMES[1],
				identName, 3, "SnmpAdminString",
				"read-only", "current", "Device product code");
		line = "OID " + new OID(deviceIndex).append(4);
		w.writeComment(line);
		w.writeObjectType(identObjPrefix + MibModuleSettings.PROPERTY_NAMES[2],
				identName, 4, "SnmpAdminString",
				"read-only", "current", "Device revision");
		line = "OID " + new OID(deviceIndex).append(5);
		w.writeComment(line);
		w.writeObjectType(identObjPrefix + MibModuleSettings.PROPERTY_NAMES[3],
				identName, 5, "SnmpAdminString",
				"read-only", "current", "Device vendor URL");
		line = "OID " + new OID(deviceIndex).append(6);
		w.writeComment(line);
		w.writeObjectType(identObjPrefix + MibModuleSettings.PROPERTY_NAMES[4],
				identName, 6, "SnmpAdminString",
				"read-only", "current", "Device product name");
		line = "OID " + new OID(deviceIndex).append(7);
		w.writeComment(line);
		w.writeObjectType(identObjPrefix + MibModuleSettings.PROPERTY_NAMES[5],
				identName, 7, "SnmpAdminString",
				"read-only", "current", "Device model name");
		line = "OID " + new OID(deviceIndex).append(8);
		w.writeComment(line);
		w.writeObjectType(identObjPrefix + MibModuleSettings.PROPERTY_NAMES[6],
				identName, 8, "SnmpAdminString",
				"read-only", "current", "Device application name");
		
		OID deviceStatus = new OID(deviceOid)
				.append(2);
		String statusName = deviceObjPrefix + "Status";
		String statusObjPrefix = deviceObjPrefix + "S";
		line = "OID " + deviceStatus;
		w.writeObjectIdentifier(statusName, line, 2, deviceName);
		
		OID variableOid = new OID(deviceOid)
			.append(3);
		String groupName = deviceObjPrefix + "Variables";
		String prefix = deviceObjPrefix + "V";
		line = "OID " + variableOid;
		w.writeObjectIdentifier(groupName, line, 3, deviceName);
	
		OID trapsOid = new OID(variableOid)
			.append(0);
		String trapsGroupName = prefix + "traps";
		String trapsPrefix = prefix + "t";
		line = "OID " + trapsOid;
		w.writeObjectIdentifier(trapsGroupName, line, 0, groupName);
	
		deviceType.writeMibNodes(w, groupName, prefix, variableOid, trapOids,
				trapsGroupName, trapsPrefix);
	}

    /**
     ** Save the Modbus's properties.
     **
     ** @param out The output stream
     */
    @Override
    public final void save(ConfigWriter out)
    {
        // Device type and interface are saved by name, so both must be non-null here.
        out.put("name", name);
        out.put("description", description);
        out.put("deviceType", deviceType.getName());
        out.put("modbusInterface", modbusInterface.getName());
        out.put("slaveId", slaveId);
    }
    
    // -------------------------------------------------------------------------
    
    /**
     ** Create a device editor.
     **
     ** @param deviceTypes The list of Modbus device types
     ** @param interfaces The list of Modbus interface connections
     ** @param handler The value handler
     *
     * @return The attribute handler
     */
    public static AttributeHandler createDevice(
            DeviceTypeList deviceTypes,
            InterfaceList interfaces, ValueHandler handler)
    {
        return new DeviceEditor(deviceTypes, interfaces, handler);
    }
}
