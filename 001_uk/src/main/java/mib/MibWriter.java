package mib;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Set;

/**
 * Write a MIB with SMI v2 annotations
 */
public final class MibWriter
{
	/**
	 * Created only by writeHeader. Every other write method and close use it, so writeHeader must
	 * be called first.
	 */
	private PrintWriter writer;
	
	private String filename;
	
	/** MIB identification parameters */
	private String moduleName;
	private String moduleLabel;
	private String parentOid;
	private String organization;
	private String contactInfo;
	private String description;
	
	/** Set once an object type has been written */
	private Boolean objectTypeWritten = Boolean.FALSE;
	
	/**
	 * Default constructor 
	 */
	public MibWriter(){
	}
	
	/**
	 * Constructor
	 * @param filename
	 */
	private MibWriter(String filename){
		// Reached only through the seven-argument constructor. The default constructor leaves
		// filename null, and writeHeader rejects that.
		this.filename = filename;
	}
	
	/**
	 * Constructor
	 * @param filename
	 * @param moduleName
	 * @param moduleLabel
	 * @param parentOid
	 * @param organization
	 * @param contactInfo
	 * @param description
	 */
	public MibWriter(String filename, String moduleName, String moduleLabel, String parentOid,
			String organization, String contactInfo, String description){
		this(filename);
		this.moduleName = moduleName;
		this.moduleLabel = moduleLabel;
		this.parentOid = parentOid;
		this.organization = organization;
		this.contactInfo = contactInfo;
		this.description = description;
	}
	
	/**
	 * Write the MIB file header definitions.
	 * Write: MODULE name, Date , Contact information.
	 * @throws FileNotFoundException
	 */
	public final void writeHeader() throws FileNotFoundException{
		// Both checks run before the PrintWriter is created, so a rejected call never creates or
		// truncates the file.
		if(this.filename == null){
			throw new RuntimeException("No filename specified");
		}
		if(this.moduleName != null && this.moduleLabel != null && this.parentOid != null 
				&& this.organization != null && this.contactInfo != null
				&& this.description != null){
			// PrintWriter(String) creates the file or truncates an existing one. Later write
			// errors do not throw; they show up only through checkError in close.
			this.writer = new PrintWriter(this.filename);
			
			//Definitions module
			this.writer.println(this.moduleName + " " + "DEFINITIONS ::= BEGIN" + "\n");
			
			// IMPORTS must come after DEFINITIONS ::= BEGIN and before MODULE-IDENTITY, so keep
			// this order.
			writeImports();
			this.writer.println(this.moduleLabel + " " + MibTables.smiKeywords.get("MODULEID"));
			// This gives twelve digits (year, month, day, hour, minute) in UTC, and a "Z" is
			// appended to make the thirteen-character form used below.
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
			dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			Date date = new Date();
			String dateString = dateFormat.format(date);
			dateString+="Z";
			this.writer.println("\tLAST-UPDATED \"" + dateString + "\"");
			this.writer.println("\tORGANIZATION \"" + this.organization + "\"");
			this.writer.println("\tCONTACT-INFO \"" + this.contactInfo + "\"");
			this.writer.println("\tDESCRIPTION \"" + this.description + "\"");
			// LAST-UPDATED and REVISION use the same string, so the module's only revision matches
			// its update time.
			this.writer.println("\tREVISION \"" + dateString + "\"");
			this.writer.println("\tDESCRIPTION \"" 
					+ "Initial version" + "\"");
			// The module identity is placed under modsnmp, which writeModSnmpImport imports.
			this.writer.println("\t::= { modsnmp " + parentOid + "}" 
					+ "\n");
		}
		else{
			throw new RuntimeException("Unspecified parameter");
		}
	}
	
	/**
	 * Write the IMPORTS clause to the file.
	 */
	private void writeImports() {
		this.writer.println("IMPORTS");
		this.writeSmiImport();
		this.writeTcImport();
		this.writeFrameworkImport();
		this.writeModSnmpImport();
	}
	
	/**
	 * Writes a set of values from smiKeywords which are used in MIB in
	 * IMPORTS clause.
	 */
	private void writeSmiImport() {
	    // Keys are only used to look up values. Every value in the table is imported, in HashMap
	    // order, which is unspecified.
	    Set smiKeywordsSet = MibTables.smiKeywords.keySet();
	    Object[] smiKeywordsArray = smiKeywordsSet.toArray();
	
	    MibTables.writeIndent(writer, 1);
	    for (int i=0; i < smiKeywordsArray.length; ++i) {
	        String nextKey = (String) smiKeywordsArray[i];
	        String nextValue = (String) MibTables.smiKeywords.get(nextKey);
	        writer.print(nextValue);
	        if (i != (smiKeywordsArray.length - 1)) {
	            writer.print(", ");
	        }
	    }
	    writer.print("\n");
	    MibTables.writeIndent(writer, 2);
	    // No semicolon here. Only writeModSnmpImport ends the IMPORTS clause, so it must stay the
	    // last import written.
	    writer.println("FROM SNMPv2-SMI" + "\n");
	}
	
	/**
	 * Writes a set of values from tcNames which are used in MIB in
	 * IMPORTS clause.
	 */
	private void writeTcImport() {
	    Set tcNamesSet = MibTables.tcNames.keySet();
	    Object[] tcNamesArray = tcNamesSet.toArray();
	
	    MibTables.writeIndent(writer, 1);
	    for (int i=0; i < tcNamesArray.length; ++i) {
	        String nextKey = (String) tcNamesArray[i];
	        String nextValue = (String) MibTables.tcNames.get(nextKey);
	        writer.print(nextValue);
	        if (i != (tcNamesArray.length - 1)) {
	            writer.print(", ");
	        }
	    }
	
	    writer.print("\n");
	    MibTables.writeIndent(writer, 2);
	    writer.println("FROM SNMPv2-TC" + "\n");
	}
	
	/**
	 * Writes a set of values from frameworkNames which are used in MIB in
	 * IMPORTS clause.
	 */
	private void writeFrameworkImport() {
	    Set frameworkNamesSet = MibTables.frameworkNames.keySet();
	    Object[] frameworkNamesArray = frameworkNamesSet.toArray();
	
	    MibTables.writeIndent(writer, 1);
	    for (int i=0; i < frameworkNamesArray.length; ++i) {
	        String nextKey = (String) frameworkNamesArray[i];
	        String nextValue = (String) MibTables.frameworkNames.get(nextKey);
	        writer.print(nextValue);
	        if (i != (frameworkNamesArray.length - 1)) {
	            writer.print(", ");
	        }
	    }
	    writer.print("\n");
	    MibTables.writeIndent(writer, 2);
	    writer.println("FROM SNMP-FRAMEWORK-MIB" + "\n");
	}
	
	/**
	 * Writes a set of values from modSnmpNames which are used in MIB in
	 * IMPORTS clause.
	 */
	private void writeModSnmpImport() {
	    Set modSnmpNamesSet = MibTables.modSnmpNames.keySet();
	    Object[] modSnmpNamesArray = modSnmpNamesSet.toArray();
	
	    MibTables.writeIndent(writer, 1);
	    for (int i=0; i < modSnmpNamesArray.length; ++i) {
	        String nextKey = (String) modSnmpNamesArray[i];
	        String nextValue = (String) MibTables.modSnmpNames.get(nextKey);
	        writer.print(nextValue);
	        if (i != (modSnmpNamesArray.length - 1)) {
	            writer.print(", ");
	        }
	    }
	    writer.print("\n");
	    MibTables.writeIndent(writer, 2);
	    // The semicolon ends the whole IMPORTS clause.
	    writer.println("FROM Example-MIB;" + "\n");
	}
	
	/**
	 * Write an OBJECT IDENTIFIER assignment
	 * @param name
	 * @param description
	 * @param idx
	 * @param parent
	 */
	public final void writeObjectIdentifier(String name, String description, int idx, String parent){
		// The description is written as a "--" comment line, not as a DESCRIPTION clause, e.g.
		// "foo OBJECT IDENTIFIER ::= {  parent 3 }".
		this.writeComment(description);
		this.writer.println(name + " " + "OBJECT IDENTIFIER" 
				+ " " + "::= { " + " " 
				+ parent + " " +  idx + " " + "}" + "\n");		
	}

	/**
	 * Write an OBJECT-TYPE definition
	 * @param name
	 * @param parent
	 * @param idx
	 * @param entryName
	 * @param objectStatus
	 * @param description
	 */
	public final void writeTable(String name, String parent, int idx, String entryName,
			String objectStatus, String description){
		if(this.objectTypeWritten == Boolean.FALSE){
			this.objectTypeWritten = Boolean.TRUE;
		}
		this.writer.println(name + " " + "OBJECT-TYPE");
		// A table is a SEQUENCE OF its entry type and is always not-accessible.
		this.writeSyntax("SEQUENCE OF " + entryName);
		this.writeMaxAccess("not-accessible");
		this.writeStatus(objectStatus);
		this.writeDescription(description);
		this.writer.println("\t::= { " + parent + " " + idx + " " + "}" + "\n");
	}
	
	/**
	 * Write an OBJECT-TYPE definition that refers to a row.
	 * @param name
	 * @param parent
	 * @param idx
	 * @param entryName
	 * @param objectStatus
	 * @param description
	 * @param indexName
	 */
	public final void writeRow(String name, String parent, int idx, String entryName,
			String objectStatus, String description, String indexName){
		this.writer.println(name + " " + "OBJECT-TYPE");
		this.writeSyntax(entryName);
		this.writeMaxAccess("not-accessible");
		this.writeStatus(objectStatus);
		this.writeDescription(description);
		// The row always gets arc 1 under parent.
		this.writer.println("\tINDEX\t\t{" + indexName + " }");
		this.writer.println("\t::= { " + parent + " " + 1 + " " + "}" + "\n");
	}
	
	/**
	 * Write a Bits definition
	 * @param name
	 * @param bits
	 * @param maxAccess
	 * @param status
	 * @param description
	 * @param idx
	 * @param parent
	 */
	public final void writeBitsObjectType(String name, String parent, int idx, String[] bits, String maxAccess,
			String status, String description){
		if(this.objectTypeWritten == Boolean.FALSE){
			this.objectTypeWritten = Boolean.TRUE;
		}
		this.writer.println(name + " " + MibTables.smiKeywords.get("OBJTYPE"));
		this.writeBits(bits);
		this.writeMaxAccess(maxAccess);
		this.writeStatus(status);
		this.writeDescription(description);
		this.writer.println("\t::= { " + parent + " " + idx + " " + "}" + "\n");
	}
	
	/**
	 * Write a SEQUENCE type definition 
	 * @param name
	 * @param fieldNames
	 * @param fieldTypes
	 */
	public final void writeSequence(String name, String[] fieldNames, String[] fieldTypes){
		// fieldTypes must be at least as long as fieldNames. Every field except the last ends
		// with a comma. Empty arrays give just the braces.
		this.writer.println(name + " " + "::= " + "SEQUENCE" + " {");
		for (int i = 0; i < fieldNames.length; i++) {
			this.writer.print("\t" + fieldNames[i]);
			this.writer.print("\t" + fieldTypes[i]);
			if (i < (fieldNames.length - 1)){
				this.writer.println(",");
			} else {
				this.writer.println("");
			}
		}
		this.writer.println("}" + "\n");
	}
	
	/**
	 * Write an Integer type object definition typically used internally 
	 * in the MIB
	 * @param name
	 * @param parent
	 * @param idx
	 * @param maxIndex
	 * @param status
	 * @param description
	 */
	public final void writeIntegerObject(String name, String parent, int idx, String maxIndex, String status,
			String description){
		this.writer.println(name + " " + "OBJECT-TYPE");
		// The lower bound is fixed at 1 and maxIndex is inserted as written, so "10" gives Integer32
		// (1..10).
		this.writeSyntax("Integer32 (1.." + maxIndex + ")");
		this.writeMaxAccess("not-accessible");
		this.writeStatus(status);
		this.writeDescription(description);
		this.writer.println("\t::= { " + parent + " " + idx + " " + "}"
				+ "\n");
	}
	
	/**
	 * Write a Notification definition
	 * @param name
	 * @param parent
	 * @param idx
	 * @param status
	 * @param description
	 * @param objects
	 */
	public final void writeNotification(String name, String parent, int idx, String status, String description, LinkedList objects){
		if(this.objectTypeWritten == Boolean.FALSE){
			this.objectTypeWritten = Boolean.TRUE;
		}
		this.writer.println(name + " " + MibTables.smiKeywords.get("NOTIFYTYPE"));
		// With null objects no OBJECTS clause is written. An empty list writes "OBJECTS {}".
		this.writeObjects(objects);
		this.writeStatus(status);
		this.writeDescription(description);
		this.writer.println("\t::= { " + parent + " " + idx + " " + "}" + "\n");
	}
	
	/**
	 * Write an OBJECT-TYPE type definition
	 * @param name
	 * @param parent
	 * @param idx
	 * @param syntax
	 * @param maxAccess
	 * @param status
	 * @param description
	 */
	public final void writeObjectType(String name, String parent, int idx, String syntax, String maxAccess,
			String status, String description){
		if(this.objectTypeWritten == Boolean.FALSE){
			this.objectTypeWritten = Boolean.TRUE;
		}
		this.writer.println(name + " " + MibTables.smiKeywords.get("OBJTYPE"));
		this.writeSyntax(syntax);
		this.writeMaxAccess(maxAccess);
		this.writeStatus(status);
		this.writeDescription(description);
		this.writer.println("\t::= { " + parent + " " + idx + " " + "}" + "\n");
	}
	/**
	 * Write a SYNTAX clause.
	 * @param syntax
	 */
	private void writeSyntax(String syntax) {
	    if (syntax == "OCTET STRING"){
	    	this.writer.println("\tSYNTAX\t\t" + syntax);
	    }
	    else{
	    	this.writer.println("\tSYNTAX\t\t" + syntax);
	    }
	}
	
	/**
	 * Write the SYNTAX BITS clause.
	 * @param bits
	 */
	private void writeBits(String[] bits) {
		// BITS needs at least one name. Bit numbers follow array order from 0, so {"a","b"} gives
		// BITS { a(0), b(1)}.
		if (bits == null || bits.length == 0) {
			final String message = "No bit names for the" + " syntax clause";
			throw new IllegalArgumentException(message);
		}
		this.writer.print("\tSYNTAX\t\tBITS { ");
		for (int i = 0; i < bits.length; i++) {
			if (i > 0) {
				this.writer.print(", ");
			}
			this.writer.print(bits[i] + "(" + i + ")");
		}
		this.writer.println("}");
	}
	
	/**
	 * Write the MAX-ACCESS clause.
	 * @param maxAccess
	 */
	private void writeMaxAccess(String maxAccess
			){
		this.writer.println("\tMAX-ACCESS\t" + maxAccess);
	}
	
	/**
	 * Write the STATUS clause.
	 * @param status
	 */
	private void writeStatus(String status) {
	    this.writer.println("\tSTATUS\t\t" + status);
	}
	
	/**
	 * Write the DESCRIPTION clause.
	 * @param description
	 */
	private void writeDescription(String description) {
	    this.writer.println("\tDESCRIPTION\t\"" + description + "\"");
	}
	
	/**
	 * Write the OBJECTS clause.
	 * @param objects
	 */
	private void writeObjects(LinkedList objects) {
		if (objects == null) {
			return;
		}
		this.writer.print("\tOBJECTS\t{");
		int objSize = objects.size();
		int i = 0;
		for (Object object : objects) {
			// Every element must be a String, or a ClassCastException is thrown. The counter puts
			// a comma after every element except the last.
			String listElement = (String) object;
			i++;
			this.writer.print(listElement);
			if (i < objSize){
				this.writer.print(", ");
			}
		}
		this.writer.println("}");
	}
	
	/**
	 * Write a comment
	 * @param comment
	 */
	public final void writeComment(String comment){
		this.writer.print("-- ");
		this.writer.println(comment);
	}
	
	/**
	 * Writes END keyword, then closes the stream. If an error occurred, throws an exception
	 * @throws IOException
	 */
	public final void close() throws IOException{
		// Flush and checkError come before close because PrintWriter swallows IOExceptions. The
		// file is closed even when an error is reported.
		this.writer.println("END" + "\n");
		this.writer.flush();
		final boolean error = this.writer.checkError();
		this.writer.close();
		if(error){
			throw new IOException("Error writing to MIB file");
		}
	}
}
