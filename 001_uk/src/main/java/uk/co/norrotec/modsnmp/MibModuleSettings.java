package uk.co.norrotec.modsnmp;

import java.io.File;
import java.io.IOException;

import org.snmp4j.smi.OID;

import xml.AttributeHandler;
import config.ConfigWriter;
import config.Persistable;
import event.ChangeFirer;
import event.ChangeListener;
import mib.MibWriter;
import uk.co.norrotec.util.HelpableException;

/**
 * General MIB module settings.
 *
 */
final class MibModuleSettings implements Persistable {

	/** Names of the properties represented. */
	public static final String[] PROPERTY_NAMES = {
		"VendorName",
		"ProductCode",
		"Revision",
		"VendorURL",
		"ProductName",
		"ModelName",
		"ApplicationName"
		};

	String moduleName;
	int moduleNumber;
	String organization;
	String contactInfo;
	String description;

	final ChangeFirer listeners;

	/**
	 * Creates an MibModuleSettings for default settings.
	 * @param moduleName the MIB module name to be used
	 */
	public MibModuleSettings(final String moduleName) {

		this.moduleName = moduleName;
		moduleNumber = 1;
		organization = "Example Organization";
		contactInfo = "contact@vendor.example";
		description = "ModSnmp MIB";
		listeners = new ChangeFirer();

	}

	/**
	 * Returns the MIB module name to be used.
	 * This name is used to construct the MIB module heading as well as
	 * the MIB file name.
	 * @return the MIB module name
	 */
	public final String getModuleName() {
		return moduleName;
	}

	/**
	 * Sets the MIB module name to be used.
	 * This name is used to construct the MIB module heading as well as
	 * the MIB file name.
	 * @param name the MIB module name
	 */
	public final void setModuleName(final String name) {
		this.moduleName = name;
	}

	/**
	 * Return the module number value to the number to be used by default in
	 * the generated MIB.
	 * @return the value to be used
	 */
	public final int getModuleNumber() {
		return moduleNumber;
	}

	/**
	 * Set the value to the number to be used by default in the generated MIB.
	 * @param number the value to be used
	 */
	public final void setModuleNumber(final int number) {
		this.moduleNumber = number;
	}

	/**
	 * Return the organization value to the orgnization to be used by default in
	 * the generated MIB.
	 * @return the value to be used
	 */
	public final String getOrganization() {
		return organization;
	}

	/**
	 * Set the value to the organization to be used by default in the
	 * generated MIB.
	 * @param organization the value to be used
	 */
	public final void setOrganization(final String organization) {
		this.organization = organization;
	}

	/**
	 * Return the contactInfo value to the contactInfo to be used by default in
	 * the generated MIB.
	 * @return the value to be used
	 */
	public final String getContactInfo() {
		return contactInfo;
	}

	/**
	 * Set the value to the contactInfo to be used by default in the
	 * generated MIB.
	 * @param contactInfo the value to be used
	 */
	public final void setContactInfo(final String contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * Return the description value to the description to be used by default in
	 * the generated MIB.
	 * @return the value to be used
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Set the value to the description to be used by default in the
	 * generated MIB.
	 * @param description the value to be used
	 */
	public final void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Generates a MIB file describing the devices.
	 * The MIB module name is converted to a lower camel case name, with
	 * "Mib" appended, for the root object.
	 * @param file the MIB file
	 * @param deviceList the list of configured devices
	 * @param basePath the base path to the root object identifier
	 * @throws IOException if there is a problem creating the file
	 */
	public final void writeMib(final File file, final DeviceList deviceList,
			final OID basePath)
			throws IOException {

		String moduleName = this.moduleName;

		// The root object name is derived from the module name. An all-caps name such as
		// "MY-DEVICE" gives "myDevice" plus "Mib", so "myDeviceMib". A mixed-case name keeps its
		// case apart from the first letter, so "Acme-device" gives "acmeDeviceMib".
		StringBuilder sb = new StringBuilder();
		// A name with no lower case letters is treated as all caps and lowered, except for letters
		// following a hyphen.
		boolean hasLowerCase = false;
		for (int i = 0; i < moduleName.length(); i++) {
			char ch = moduleName.charAt(i);
			if (Character.isLowerCase(ch)) {
				hasLowerCase = true;
				break;
			}
		}
		boolean capitalize = false;
		// Hyphens are dropped, and the character after each hyphen is kept or made upper case.
		for (int i = 0; i < moduleName.length(); i++) {
			char ch = moduleName.charAt(i);
			if (ch == '-') {
				capitalize = true;
			} else {
				if (i == 0 && Character.isUpperCase(ch)) {
					ch = Character.toLowerCase(ch);
				} else if (capitalize && Character.isLowerCase(ch)) {
					ch = Character.toUpperCase(ch);
				} else if (!capitalize && !hasLowerCase
						&& Character.isUpperCase(ch)) {
					ch = Character.toLowerCase(ch);
				}
				sb.append(ch);
				capitalize = false;
			}
		}
		String rootName = sb.toString() + "Mib";
		// The module heading is the name plus "-MIB", which is why validateModuleName rejects
		// names already ending in it.
		MibWriter writer = new MibWriter(file.getAbsolutePath(),
				this.moduleName + "-MIB", rootName,
				"" + moduleNumber, organization, contactInfo, description);
		writer.writeHeader();
		deviceList.writeMib(writer, rootName, "", basePath);
		writer.close();

	}

	/**
	 * Throws an exception, prefixing the specified prefix to the message.
	 * @param message the message
	 * @param prefix the prefix
	 * @throws HelpableException always
	 */
	private static void fail(final String message, final String prefix)
			throws HelpableException {

		// A null prefix leaves the message unchanged; otherwise it becomes "prefix: message".
		String result = message;
		if (prefix != null) {
			result = prefix + ": " + message;
		}
		throw new HelpableException(result);

	}

	/**
	 * Checks that the specified value consists of at most 26 letters and
	 * digits and starts with an upper case letter.
	 * @param value the value to check
	 * @param prefix prefix string to prepend to error messages, or
	 * null to omit
	 * @throws HelpableException if the value is not suitable
	 */
	public static void validateLabel(final String value,
			final String prefix) throws HelpableException {

		// The value must not be null. The empty check comes first, so charAt(0) below is always in
		// range. Only ASCII letters and digits pass, so a leading digit fails the final check.
		if (value.equals("")) {
			fail("Value missing", prefix);
		}

		if (value.length() > 26) {
			fail("Must be at most 26 characters long", prefix);
		}

		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
					&& (ch < '0' || ch > '9')) {
				fail("Only letters and digits are allowed", prefix);
			}
		}

		if (!Character.isUpperCase(value.charAt(0))) {
			fail("Must start with an upper case letter", prefix);
		}

	}

	/**
	 * Checks that the specified value can be used as a MIB name.
	 * @param value the value to check
	 * @param prefix prefix string to prepend to error messages, or
	 * null to omit
	 * @throws HelpableException if the value is not suitable
	 */
	public static void validateName(final String value,
			final String prefix) throws HelpableException {

		// This mirrors validateLabel, but allows up to 64 characters and requires a lower case
		// first letter.
		if (value.equals("")) {
			fail("Name missing", prefix);
		}

		if (value.length() > 64) {
			fail("Must be at most 64 characters long", prefix);
		}

		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
					&& (ch < '0' || ch > '9')) {
				fail("Only letters and digits are allowed", prefix);
			}
		}

		if (!Character.isLowerCase(value.charAt(0))) {
			fail("Must start with a lower case letter", prefix);
		}

	}

	/**
	 * Checks that the specified value can be used as a MIB module name.
	 * @param value the value to check
	 * @param prefix prefix string to prepend to error messages, or
	 * null to omit
	 * @throws HelpableException if the value is not suitable
	 */
	public static void validateModuleName(final String value,
			final String prefix) throws HelpableException {

		if (value.equals("")) {
			fail("Value missing", prefix);
		}

		// With the "-MIB" suffix appended later, a 60-character name gives a 64-character module
		// heading.
		if (value.length() > 60) {
			fail("Must be at most 60 characters long", prefix);
		}

		boolean prevHyphen = false;
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
					&& (ch < '0' || ch > '9') && ch != '-') {
				fail("Only letters, digits and hyphens are allowed", prefix);
			}
			boolean hyphen = ch == '-';
			// Two adjacent hyphens are rejected, and a leading hyphen fails the upper case check
			// below.
			if (prevHyphen && hyphen) {
				fail("Consecutive hyphens are not allowed", prefix);
			}
			prevHyphen = hyphen;
		}

		if (!Character.isUpperCase(value.charAt(0))) {
			fail("Must start with an upper case letter", prefix);
		}

		// After the loop, prevHyphen records whether the last character was a hyphen.
		if (prevHyphen) {
			fail("Must not end with a hyphen", prefix);
		}

		if (value.endsWith("-MIB")) {
			fail("Omit '-MIB' - this is added automatically", prefix);
		}

	}

	/**
	 * Checks that the specified value can be used within a quoted text
	 * string.
	 * @param value the value to check
	 * @param prefix prefix string to prepend to error messages, or
	 * null to omit
	 * @throws HelpableException if the value is not suitable
	 */
	public static void validateText(final String value,
			final String prefix) throws HelpableException {

		// An empty value passes. A double quote is rejected because the text is placed inside a
		// quoted string. Only codes 32 to 126 are allowed, plus tab, newline and carriage return.
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '"') {
				fail("Must not contain \"", prefix);
			}
			if ((ch < 32 || ch > '~') && ch != '\t' && ch != '\n'
					&& ch != '\r') {
				fail(
						"Only displayable ASCII characters and spaces "
						+ "are allowed", prefix);
			}
		}

	}

	/** Notify listeners that the state has changed. */
	public final void notifyListeners() {
		listeners.fire(this, false);
	}

	/** Output the settings to a configuration file. */
	@Override
	public final void save(final ConfigWriter cfg) {

		cfg.put("moduleName", moduleName);
		cfg.put("moduleNumber", moduleNumber);
		cfg.put("organization", organization);
		// The config key is "contact", not the field name, so any reader must use that key.
		cfg.put("contact", contactInfo);
		cfg.put("description", description);

	}

	/** Returns an attribute handler for MIB module settings. */
	public final AttributeHandler attributeHandler() {
		return new MibModuleSettingsHandler(this);
	}

	/** Add a listener for change events. */
	public final void addListener(final ChangeListener l) {
		listeners.addListener(l);
	}

}
