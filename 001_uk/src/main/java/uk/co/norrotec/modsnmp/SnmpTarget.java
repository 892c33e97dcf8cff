/*
 * Describes one SNMP notification destination (its address, transport, version, TRAP or INFORM
 * choice and SNMPv3 user) and keeps a USM that holds that user. The user's keys come from one of
 * two paths. The public constructor localizes passwords through configureUser and keeps the
 * resulting keys, while the package constructor takes keys already localized to the engine ID.
 * Both paths take a fresh USM from the registry. save persists the keys and protocols but never
 * the passwords.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.OctetString;
import snmp.agent.AuthProtocol;
import snmp.agent.OctetStringUtil;
import snmp.agent.PrivacyProtocol;
import snmp.agent.SnmpVersion;
import snmp.agent.TransportType;
import xml.AttributeHandler;
import config.ConfigWriter;
import config.Persistable;
import xml.ValueHandler;

public final class SnmpTarget implements Persistable {
	/**
	 * The strings that save writes for the message setting: INFORM when inform is true, TRAP
	 * otherwise.
	 */
	public static final String[] PACKET_TYPES = new String[] {
		"TRAP",
		"INFORM",
	};
	
	/**
	 * Supplies a new USM each time a user is configured.
	 */
	private final SnmpUserModel registry;
	
	private String name;
	private String host;
	private int port;
	private TransportType transport;
	private SnmpVersion snmpVersion;
	private boolean inform;
	private String context;
	private String user;
	private AuthProtocol authProtocol;
	/**
	 * Holds localized keys rather than passwords; save writes each key only when it is non-null.
	 */
	private byte[] authKey;
	private PrivacyProtocol privProtocol;
	private byte[] privKey;
	private byte[] engineId;
	private USM usm;
	
	/**
	 * Every field is assigned before configureUser runs, because it reads user, engineId and both
	 * protocols.
	 */
	public SnmpTarget(String name, String host, int port,
	TransportType transport, SnmpVersion snmpVersion, boolean inform,
	String context, String username,
	AuthProtocol authProtocol, String authPassword,
	PrivacyProtocol privProtocol, String privPassword,
	byte[] engineId, SnmpUserModel registry) {
		this.registry = registry;
		this.name = name;
		this.host = host;
		this.port = port;
		this.transport = transport;
		this.snmpVersion = snmpVersion;
		this.inform = inform;
		this.context = context;
		this.user = username;
		this.authProtocol = authProtocol;
		this.privProtocol = privProtocol;
		this.engineId = engineId;
		
		configureUser(authPassword, privPassword);
	}
	
	/**
	 * Builds the USM directly from the given keys without configureUser. authKey and privKey keep
	 * the very arrays that were passed in.
	 */
	SnmpTarget(String name, String host, int port,
	TransportType transport, SnmpVersion snmpVersion, boolean inform,
	String context, String username,
	AuthProtocol authProtocol, byte[] authKey,
	PrivacyProtocol privProtocol, byte[] privKey,
	byte[] engineId, SnmpUserModel registry) {
		this.registry = registry;
		usm = registry.createUsm();
		OctetString octetUserName = OctetStringUtil.toOctetString(username);
		OctetString octetEngineId = new OctetString(engineId);
		
		// The stored keys are already localized to the engine ID
		UsmUser usr = new UsmUser(octetUserName, authProtocol.getOid(),
				new OctetString(authKey), privProtocol.getProtocolId(),
				new OctetString(privKey), octetEngineId);
		usm.addUser(octetUserName, octetEngineId, usr);
		this.name = name;
		this.host = host;
		this.port = port;
		this.transport = transport;
		this.snmpVersion = snmpVersion;
		this.inform = inform;
		this.context = context;
		this.user = username;
		this.authProtocol = authProtocol;
		this.authKey = authKey;
		this.privProtocol = privProtocol;
		this.privKey = privKey;
		this.engineId = engineId;
	}
	
	/**
	 * Replaces usm with a new one from the registry, adds the user with the given passwords, and
	 * reads back the keys the USM holds for this engine ID and user. An empty password is passed
	 * as null, and a null password throws NullPointerException at equals. The setters for the
	 * user, engine ID and protocols do not call this method, so usm and the keys reflect their new
	 * values only after it runs again.
	 */
	public final void configureUser(String authPassword,
			String privPassword) {
		usm = registry.createUsm();
		OctetString octetUserName = OctetStringUtil.toOctetString(user);
		OctetString octetEngineId = new OctetString(engineId);
		
		UsmUser usr = new UsmUser(octetUserName, authProtocol.getOid(),
				authPassword.equals("") ? null : OctetStringUtil.toOctetString(authPassword),
				privProtocol.getProtocolId(),
				privPassword.equals("") ? null : OctetStringUtil.toOctetString(privPassword));
		UsmUserEntry uue;
		
		// Adding the user localizes the passwords; the resulting keys are kept
		usm.addUser(octetUserName, octetEngineId, usr);
		// The entry is looked up by engine ID first and then user name, the reverse of the
		// argument order used by addUser.
		uue = usm.getUser(octetEngineId, octetUserName);
		authKey = uue.getAuthenticationKey();
		privKey = uue.getPrivacyKey();
	}
	
	/**
	 * Without authentication the level is NOAUTH_NOPRIV whatever the privacy protocol. For
	 * example, an auth protocol with PrivacyProtocol.None gives AUTH_NOPRIV, and setting both
	 * gives AUTH_PRIV.
	 */
	private static int securityLevel(AuthProtocol auth, PrivacyProtocol priv) {
		if (auth == AuthProtocol.None) {
			return SecurityLevel.NOAUTH_NOPRIV;
		} else if (priv == PrivacyProtocol.None) {
			return SecurityLevel.AUTH_NOPRIV;
		} else {
			return SecurityLevel.AUTH_PRIV;
		}
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getHost() {
		return host;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final TransportType getTransport() {
		return transport;
	}

	public final void setTransport(TransportType transport) {
		this.transport = transport;
	}

	public final SnmpVersion getSnmpVersion() {
		return snmpVersion;
	}

	public final void setSnmpVersion(SnmpVersion snmpVersion) {
		this.snmpVersion = snmpVersion;
	}

	public final boolean isInform() {
		return inform;
	}

	public final void setInform(boolean inform) {
		this.inform = inform;
	}

	public final String getContext() {
		return context;
	}

	public final String getUser() {
		return user;
	}
	
	public final void setUser(String user) {
		this.user = user;
	}
	
	public final AuthProtocol getAuthProtocol() {
		return authProtocol;
	}

	public final void setAuthProtocol(AuthProtocol authProtocol) {
		this.authProtocol = authProtocol;
	}

	public final PrivacyProtocol getPrivProtocol() {
		return privProtocol;
	}

	public final void setPrivProtocol(PrivacyProtocol privProtocol) {
		this.privProtocol = privProtocol;
	}
	
	/**
	 * Follows from the current protocols.
	 */
	public final int getSecurityLevel() {
		return securityLevel(authProtocol, privProtocol);
	}
	
	/**
	 * Returns the stored array itself, so changes made to it also change what save writes.
	 */
	public final byte[] getEngineId() {
		return engineId;
	}

	public final void setEngineId(byte[] engineId) {
		this.engineId = engineId;
	}

	public final USM getUsm() {
		return usm;
	}
	
	@Override
	public final String toString() {
		return name;
	}
	
	/**
	 * The engine ID is written only when it is non-null and non-empty, while context and user are
	 * written as they are.
	 */
	@Override
	public final void save(ConfigWriter writer) {
		writer.put("name", name);
		writer.put("host", host);
		writer.put("port", port);
		writer.put("transport", transport);
		writer.put("snmpVersion", snmpVersion.toString());
		writer.put("message", inform ? "INFORM" : "TRAP");
		writer.put("context", context);
		writer.put("user", user);
		if (engineId != null && engineId.length != 0) {
			writer.put("engineId", engineId);
		}
		writer.put("authProtocol", authProtocol);
		if (authKey != null) {
			writer.put("authKey", authKey);
		}
		writer.put("privProtocol", privProtocol);
		if (privKey != null) {
			writer.put("privKey", privKey);
		}
	}
	
	/**
	 * Returns a SnmpSessionConfig attribute handler built from the registry and the setter.
	 */
	public static AttributeHandler createTarget(SnmpUserModel registry,
			ValueHandler setter) {
		return new SnmpSessionConfig(registry, setter);
	}
}
