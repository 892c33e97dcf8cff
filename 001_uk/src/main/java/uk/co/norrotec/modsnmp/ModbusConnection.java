/*
 * Holds the settings of one Modbus link (which transport, the packet framing, and the timing,
 * retry and pipelining options) and turns them into a live Session when open is called. open picks
 * a codec from packetType and a connection from the settings object matching interfaceType, then
 * builds the Session with a trace from traceFactory. close hands that trace back and drops the
 * session. save writes every setting, including all three transport settings objects. Equality,
 * hashing, ordering and toString all use name alone.
 */
package uk.co.norrotec.modsnmp;

import modbus.AsciiProtocol;
import modbus.protocol.Session;
import modbus.protocol.MbapCodec;
import modbus.protocol.RtuProtocol;
import modbus.protocol.TraceFactory;
import modbus.protocol.TraceLogger;
import modbus.protocol.Transport;
import xml.AttributeHandler;
import config.ConfigWriter;
import config.Persistable;
import xml.ValueHandler;
import event.ChangeFirer;
import uk.co.norrotec.io.SerialException;
import settings.Callbacks;
import settings.Context;
import settings.SerialSettings;
import settings.SocketSettings;
import settings.UdpSettings;
import uk.co.norrotec.util.Reporter;

public final class ModbusConnection implements Persistable, Comparable {
	public static final String[] INTERFACE_TYPES = { "tcp", "rtu", "ascii" };
	
	private final Reporter reporter;
	private final TraceFactory traceFactory;
	
	/**
	 * All three transport settings objects live as long as the connection. open and getAddress use
	 * only the one selected by interfaceType, but save writes all three.
	 */
	final SerialSettings serialSettings;
	final SocketSettings socketSettings;
	final UdpSettings udpSettings;
	
	String interfaceType;
	String packetType;
	int eomTimeout;
	boolean alwaysRespond;
	int idleTimeout;
	boolean allowPipelining;
	int retries;
	int replyTimeout;
	final Callbacks bigValues;
	
	String name;
	private final ChangeFirer listeners;
	private Session session;
	
	/**
	 * Defaults are a TCP interface with TCP packets, an end-of-message timeout of 100, 2 retries,
	 * a reply timeout of 1000, pipelining on and no open session. A null reporter is rejected at
	 * once because open passes it to the connection, the trace and the session.
	 */
	public ModbusConnection(Context settings, Reporter reporter,
			TraceFactory traceFactory) {
		if (reporter == null) {
			throw new NullPointerException("reporter must not be null");
		}
		this.reporter = reporter;
		this.traceFactory = traceFactory;
		socketSettings = new SocketSettings(false);
		udpSettings = new UdpSettings(false);
		serialSettings = new SerialSettings();
		name = "";
		interfaceType = "tcp";
		packetType = "tcp";
		eomTimeout = 100;
		alwaysRespond = true;
		idleTimeout = 0;
		allowPipelining = true;
		retries = 2;
		replyTimeout = 1000;
		bigValues = new Callbacks();
		session = null;
		
		listeners = new ChangeFirer();
	}
	
	public final SocketSettings getSocketSettings() {
		return socketSettings;
	}
	
	public final UdpSettings getUdpSettings() {
		return udpSettings;
	}
	
	public final SerialSettings getSerialSettings() {
		return serialSettings;
	}
	
	public final String getInterfaceType() {
		return interfaceType;
	}
	
	public final void setInterfaceType(String s) {
		if (!s.equals(interfaceType)) {
			interfaceType = s;
		}
	}
	
	/**
	 * Formats host:port for tcp and udp, and returns the serial device name for every other
	 * interface type.
	 */
	public final String getAddress() {
		if (interfaceType.equals("tcp")) {
			return socketSettings.getHost() + ":" + socketSettings.getPort();
		} else if (interfaceType.equals("udp")) {
			return udpSettings.getHost() + ":" + udpSettings.getPort();
		} else {
			return serialSettings.getDevice();
		}
	}
	
	public final String getName() {
		return name;
	}
	
	/**
	 * Two connections are equal when they are of the same class and have equal names, which
	 * matches hashCode and compareTo. name must stay non-null, or these methods throw
	 * NullPointerException.
	 */
	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (other.getClass() != getClass()) {
			return false;
		}
		return ((ModbusConnection) other).name.equals(this.name);
	}
	
	@Override
	public final int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public final String toString() {
		return name;
	}
	
	public final void setName(String s) {
		name = s;
	}
	
	public final String getPacketType() {
		return packetType;
	}
	
	public final void setPacketType(String s) {
		if (!s.equals(packetType)) {
			packetType = s;
		}
	}
	
	public final int getEomTimeout() {
		return eomTimeout;
	}
	
	public final void setEomTimeout(int i) {
		if (i != eomTimeout) {
			eomTimeout = i;
		}
	}
	
	public final int getIdleTimeout() {
		return idleTimeout;
	}
	
	public final void setIdleTimeout(int i) {
		idleTimeout = i;
	}
	
	public final boolean isAlwaysRespond() {
		return alwaysRespond;
	}
	
	public final void setAlwaysRespond(boolean b) {
		alwaysRespond = b;
	}
	
	public final boolean isAllowPipelining() {
		return allowPipelining;
	}
	
	public final void setAllowPipelining(boolean b) {
		allowPipelining = b;
	}
	
	public final int getRetries() {
		return retries;
	}
	
	public final void setRetries(int i) {
		retries = i;
	}
	
	public final int getReplyTimeout() {
		return replyTimeout;
	}
	
	public final void setReplyTimeout(int i) {
		replyTimeout = i;
	}
	
	public final Callbacks getBigValueSetting() {
		return bigValues;
	}
	
	public final Session getSession() {
		return session;
	}
	
	/**
	 * Any previous session is closed first, so a second open replaces the session rather than
	 * leaving two open. If a later step throws, getSession returns null.
	 */
	public final synchronized void open() throws SerialException {
		Transport codec;
		uk.co.norrotec.io.Connection connection;
		TraceLogger trace;
		
		close();
		if (packetType.equals("tcp")) {
			codec = new MbapCodec();
		} else if (packetType.equals("rtu")) {
			codec = new RtuProtocol();
		} else if (packetType.equals("ascii")) {
			codec = new AsciiProtocol();
		} else {
			throw new IllegalStateException("Bad packet type: " + packetType);
		}
		codec.setEomTimeout(eomTimeout);
		if (interfaceType.equals("tcp")) {
			connection = socketSettings.connect(reporter);
		} else if (interfaceType.equals("udp")) {
			connection = udpSettings.connect(reporter);
		} else if (interfaceType.equals("serial")) {
			connection = serialSettings.connect(reporter);
		} else {
			throw new IllegalStateException("Bad interface type: "
					+ interfaceType);
		}
		// Spaces in the name become underscores in the connection's name; for example, "Pump room"
		// gives "Pump_room".
		connection.setName(name.replace(' ', '_'));
		trace = traceFactory.createTrace(reporter);
		trace.setPrefix("D");
		trace.setContext(connection);
		session = new Session(connection, codec,
				alwaysRespond, trace, reporter);
		session.setRetries(retries);
		// The reply timeout is multiplied by 1,000,000 as a long, so the default 1000 becomes
		// 1,000,000,000. A value of 3000 would overflow an int product past 2,147,483,647.
		session.setReplyTimeout(replyTimeout * 1000000L);
		// With pipelining the session may have up to 10 pending requests; without it, the limit is
		// 1.
		session.setMaxPending(allowPipelining ? 10 : 1);
		session.setIdleTimeout(idleTimeout);
	}
	
	/**
	 * Does nothing when no session is open. Otherwise it closes the session and passes its trace
	 * back to the factory before clearing the field, which lets open call it unconditionally.
	 */
	public final void close() {
		if (session != null) {
			session.close();
			traceFactory.attachTrace(session.getTrace());
			session = null;
		}
	}
	
	@Override
	public final void save(ConfigWriter writer) {
		writer.put("name", name);
		
		// tcp is written as socket and udp as udp; any other interface type is written unchanged.
		writer.put("interface", interfaceType.equals("tcp") ? "socket" :
			(interfaceType.equals("udp") ? "udp" : interfaceType));
		writer.put("packet", packetType);
		
		writer.put("eomTimeout", eomTimeout);
		writer.put("alwaysRespond", alwaysRespond);
		writer.put("idleTimeout", idleTimeout);
		writer.put("allowPipelining", allowPipelining);
		writer.put("retries", retries);
		writer.put("replyTimeout", replyTimeout);
		
		// All three transport settings are saved whatever interface is chosen, so the values of
		// each stay in the saved configuration.
		writer.start("interfaces");
		writer.put("socket", socketSettings);
		writer.put("udpsocket", udpSettings);
		writer.put("serial", serialSettings);
		writer.end("interfaces");
	}
	
	public static AttributeHandler createConnection(Context settings,
			Reporter reporter, TraceFactory traceFactory,
			ValueHandler setter) {
		return new InterfaceParser(settings, reporter, traceFactory, setter);
	}
	
	public final void unregister() {
		listeners.fire(this, false);
	}
	
	/**
	 * Orders connections by name with String.compareTo; comparing against anything other than a
	 * ModbusConnection throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object other) {
		return name.compareTo(((ModbusConnection) other).name);
	}
}
