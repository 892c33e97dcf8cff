/*
 * Collects the child elements of an SNMP session element while XML is read and then builds an
 * SnmpTarget from them. child maps each known tag, compared ignoring case, to a handler whose
 * setter writes one field of this object. finish runs after the children, checks the required and
 * dependent fields, and passes the new SnmpTarget, tied to the SnmpUserModel parent, to the sink.
 * The fields start at defaults, so an absent element keeps its default.
 */
package uk.co.norrotec.modsnmp;

import snmp.agent.AuthProtocol;
import snmp.agent.Limits;
import snmp.agent.PrivacyProtocol;
import snmp.agent.SnmpVersion;
import snmp.agent.TransportType;
import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.BytesHandler;
import xml.EnumHandler;
import xml.IntegerHandler;
import xml.StringHandler;
import xml.ValueHandler;

final class SnmpSessionConfig extends AttributeHandler {

	/**
	 * finish hands each target it builds to this handler.
	 */
	private final ValueHandler sink;

	/**
	 * Package-private so the setter classes in this package can write these fields while children
	 * are parsed.
	 */
	String name;
	String host;
	int port;
	TransportType transport;
	SnmpVersion snmpVersion;
	boolean useInform;
	String context;
	String user;
	AuthProtocol authProtocol;
	byte[] authKey;
	PrivacyProtocol privProtocol;
	byte[] privKey;
	byte[] engineId;

	private SnmpUserModel parent;

	SnmpSessionConfig(SnmpUserModel parent, ValueHandler sink) {
		this.parent = parent;
		this.sink = sink;
		name = "";
		host = "";
		// 162 is the standard SNMP trap port; the empty byte arrays mean no key or engine id was
		// given, which finish tests by length.
		port = 162;
		transport = TransportType.udp;
		snmpVersion = SnmpVersion.v2c;
		useInform = false;
		context = "";
		user = "";
		authProtocol = AuthProtocol.None;
		authKey = new byte[0];
		privProtocol = PrivacyProtocol.None;
		privKey = new byte[0];
		engineId = new byte[0];
	}

	/**
	 * Returns a handler for a child element.
	 *
	 * @param tag
	 *            Name of the current element.
	 * @return The new handler, or null for an unknown element.
	 */
	@Override
	public final AttributeHandler child(final String tag) {
		if (tag.equalsIgnoreCase("name")) {
			return new StringHandler(new TargetNameSetter(this));
		}
		if (tag.equalsIgnoreCase("host")) {
			return new StringHandler(new TargetHostSetter(this));
		}
		if (tag.equalsIgnoreCase("port")) {
			return new IntegerHandler(1, 65535, new TargetPortSetter(this));
		}
		if (tag.equalsIgnoreCase("snmpVersion")) {
			return new EnumHandler(SnmpVersion.class, new SnmpVersionSetter(this));
		}
		if (tag.equalsIgnoreCase("transport")) {
			return new EnumHandler(TransportType.class, new TransportSetter(this));
		}
		if (tag.equalsIgnoreCase("message")) {
			return new StringHandler(SnmpTarget.PACKET_TYPES, new MessageTypeSetter(this));
		}
		if (tag.equalsIgnoreCase("context")) {
			return new StringHandler(new ContextSetter(this));
		}
		if (tag.equalsIgnoreCase("user")) {
			return new StringHandler(new UserSetter(this));
		}
		if (tag.equalsIgnoreCase("authProtocol")) {
			return new EnumHandler(AuthProtocol.class, new AuthProtocolSetter(this));
		}
		if (tag.equalsIgnoreCase("authKey")) {
			return new BytesHandler(new AuthKeySetter(this));
		}
		if (tag.equalsIgnoreCase("privProtocol")) {
			return new EnumHandler(PrivacyProtocol.class,
				new PrivacyProtocolSetter(this));
		}
		if (tag.equalsIgnoreCase("privKey")) {
			return new BytesHandler(new PrivKeySetter(this));
		}
		if (tag.equalsIgnoreCase("engineId")) {
			return new BytesHandler(new EngineIdSetter(this));
		}

		return null;
	}

	/**
	 * Finish configuration, validates and creates the SNMP target.
	 *
	 * @param s
	 *            The characters between the element start and end tag.
	 * @throws HelpableException
	 *             if text does not represent a valid target.
	 */
	@Override
    public final void finish(final String s) throws HelpableException {
		// A session element holds only child elements, so any text of its own is an error.
		if (!s.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		if (name.equals("")) {
			throw new HelpableException("<name> missing");
		}
		if (user.equals("")) {
			throw new HelpableException("<user> missing");
		}
		// The user name is limited to Limits.MAX_USER_NAME_LENGTH characters.
		if (user.length() > Limits.MAX_USER_NAME_LENGTH) {
			throw new HelpableException("Name too long (> "
				+ Limits.MAX_USER_NAME_LENGTH + " chars)");
		}
		// A key is required only when its protocol is not None: authProtocol None with an empty
		// authKey passes, while any other protocol with an empty key fails.
		if (authProtocol != AuthProtocol.None && authKey.length == 0) {
			throw new HelpableException("<authKey> missing");
		}
		if (privProtocol != PrivacyProtocol.None && privKey.length == 0) {
			throw new HelpableException("<privKey> missing");
		}

		// Every check above comes first, so the sink only receives targets that passed them.
		final SnmpTarget snmpTarget = new SnmpTarget(
			name,
			host,
			port,
			transport,
			snmpVersion,
			useInform,
			context,
			user,
			authProtocol,
			authKey,
			privProtocol,
			privKey,
			engineId,
			parent);

		sink.setValue(snmpTarget);
    }
}
