/*
 * Maps SNMP4J privacy protocol identifiers to named constants, each pairing a display name with
 * the library's protocol OID, while None carries a null OID. fromOid tests the five cipher
 * constants in declaration order and returns the first match.
 */
package app.snmp;

import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.smi.OID;

public enum PrivProtocol
{
	None ("None", null),
	DES ("DES", PrivDES.ID),
	DES3 ("3DES", Priv3DES.ID),
	AES128 ("AES128", PrivAES128.ID),
	AES192 ("AES192", PrivAES192.ID),
	AES256 ("AES256", PrivAES256.ID);

	private final String name;
	private final OID oid;
	
	private PrivProtocol (String name, OID oid)
	{
		this.name = name;
		this.oid = oid;
	}

	final public String getName ()
	{
		return name;
	}

	final public OID getOid ()
	{
		return oid;
	}

	public static PrivProtocol fromOid (OID oid)
	{
		if (DES.oid.equals (oid)) return DES;
		if (DES3.oid.equals (oid)) return DES3;
		if (AES128.oid.equals (oid)) return AES128;
		if (AES192.oid.equals (oid)) return AES192;
		if (AES256.oid.equals (oid)) return AES256;
		// Any OID matching none of the five ciphers falls through to None rather than raising an
		// error.
		return None;
	}
}
