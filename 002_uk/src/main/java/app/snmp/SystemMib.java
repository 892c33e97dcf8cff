/*
 * Serves a read-only MIB-II system group from a sorted map of values filled at construction:
 * description, host name, object ID, empty contact and location, services and uptime. handles
 * claims every OID under 1.3.6.1.2.1.1, get refreshes sysUpTime from the USM engine time before
 * each lookup, and next returns the first key greater than its argument. set and commit reject
 * every binding with notWritable.
 */
package app.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;

import app.ProductInfo;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public final class SystemMib implements MibSubtree
{
	private final USM usm;
	private final Map values;
	private final OID baseOid;
	
	public SystemMib (final ProductInfo productInfo, final USM usm)
	{
		this.usm = usm;
		values = new TreeMap ();
		baseOid = new OID (new int[] { 1, 3, 6, 1, 2, 1, 1 });
		values.put (SnmpConstants.sysDescr, OctetStringFactory.fromString (productInfo.getName () + " V" + productInfo.getVersion ()));
		try
		{
			// Falls back to an empty name when the local host name cannot be resolved.
			values.put (SnmpConstants.sysName, OctetStringFactory.fromString (InetAddress.getLocalHost().getHostName ()));
		}
		catch (UnknownHostException ignore)
		{
			values.put (SnmpConstants.sysName, OctetStringFactory.fromString (""));
		}
		values.put (SnmpConstants.sysObjectID, new OID (new int[] { 1, 3, 6, 1, 4, 1, 34171, 1, 35 }));
		values.put (SnmpConstants.sysContact, OctetStringFactory.fromString (""));
		values.put (SnmpConstants.sysLocation, OctetStringFactory.fromString (""));
		values.put (SnmpConstants.sysServices, new Integer32 (72));
		// Engine time is in seconds and TimeTicks in hundredths of a second, so 42 seconds becomes
		// 4200.
		values.put (SnmpConstants.sysUpTime, new TimeTicks (usm.getEngineTime () * 100L));
	}

	@Override
	public final String getName ()
	{
		return "System";
	}
	
	@Override
	public final boolean handles (final OID oid)
	{
		return oid.startsWith (baseOid);
	}

	@Override
	public final Variable get (final OID oid)
	{
		values.put (SnmpConstants.sysUpTime, new TimeTicks (usm.getEngineTime () * 100L));
		Variable value = (Variable) values.get (oid);
		// An OID inside the group but missing from the map, such as a scalar without its .0
		// suffix, gives noSuchObject.
		return value == null ? Null.noSuchObject : value;
	}

	@Override
	public final void set (final OID oid, final Variable value)
		throws MibException
	{
		// Throwing here stops handleSet in its first pass, before any commit.
		throw new MibException (PDU.notWritable);
	}

	@Override
	public final void commit (final OID oid, final Variable value)
		throws MibException
	{
		throw new MibException (PDU.notWritable);
	}

	@Override
	public final OID next (final OID oid)
	{
		// The TreeMap keeps OID keys sorted, so the first greater key is the successor; null after
		// the last key lets findNextModel use another subtree.
		for (Object id : values.keySet ())
		{
			OID nextOid = (OID) id;
			if (nextOid.compareTo (oid) > 0)
			{
				return nextOid;
			}
		}
		return null;
	}
}
