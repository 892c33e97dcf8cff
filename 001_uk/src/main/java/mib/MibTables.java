package mib;

import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Keyword tables used when writing MIB files.
 */
public final class MibTables
{
	/**
	 * SMI names, imported from SNMPv2-SMI.
	 */
	static final HashMap smiKeywords = new HashMap();
	
	/**
	 * Textual conventions, imported from SNMPv2-TC.
	 */
	static final HashMap tcNames = new HashMap();
	
	/**
	 * Names imported from SNMP-FRAMEWORK-MIB.
	 */
	static final HashMap frameworkNames = new HashMap();
	
	/**
	 * Parent object names, imported from the vendor MIB.
	 */
	static final HashMap modSnmpNames = new HashMap();
	
	/**
	 * Access keywords 
	 */
	private static HashMap accessKeywords = new HashMap();

	
	static {
	    // Keys are internal lookup names. Values are the text written to the MIB, and every value
	    // in smiKeywords is imported from SNMPv2-SMI.
	    smiKeywords.put("MODULEID", "MODULE-IDENTITY");
	    smiKeywords.put("OBJTYPE", "OBJECT-TYPE");
	    smiKeywords.put("NOTIFYTYPE", "NOTIFICATION-TYPE");
	    smiKeywords.put("UINT32", "Unsigned32");
	    smiKeywords.put("INT32", "Integer32");
	    smiKeywords.put("CNT32", "Counter32");
	    smiKeywords.put("CNT64", "Counter64");
	    smiKeywords.put("GAUGE32", "Gauge32");
	    smiKeywords.put("TMTKS", "TimeTicks");
	    tcNames.put("DISPSTR", "DisplayString");
	    frameworkNames.put("SNMPADMINSTR", "SnmpAdminString");
	    modSnmpNames.put("MODSNMP", "modsnmp");
	    // accessKeywords is never written into IMPORTS.
	    accessKeywords.put("NOACC", "not-accessible");
	    accessKeywords.put("ACCNFTY", "accessible-for-notify");
	    accessKeywords.put("RO", "read-only");
	    accessKeywords.put("RW", "read-write");
	    accessKeywords.put("RC", "read-create");
	}
	
	/**
	 * An indent of zero or less writes nothing.
	 */
	static void writeIndent(PrintWriter writer, int indent) {
	    for (int i=0; i < indent; ++i) writer.print("\t");
	}
	
}
