package uk.co.norrotec.modsnmp;

import config.ConfigWriter;
import config.Persistable;
import event.ChangeFirer;
import event.ChangeListener;
import snmp.agent.TransportType;

/**
 * An address the SNMP agent listens on, saved as an "interface" element of the "snmp" section.
 * The default is UDP port 161 on every local address (empty host). Two addresses are equal when
 * type, host and port are.
 */
public final class AgentAddress implements Persistable {

	TransportType type;
	String host;
	int port;
	private final ChangeFirer listeners;

	public AgentAddress() {
		type = TransportType.udp;
		host = "";
		port = 161;
		listeners = new ChangeFirer();
	}

	public final TransportType getProtocol() {
		return type;
	}

	public final String getHost() {
		return host;
	}

	public final int getPort() {
		return port;
	}

	public final void setAddress(TransportType type, String host, int port) {
		this.type = type;
		this.host = host;
		this.port = port;
	}

	public final void addListener(ChangeListener l) {
		listeners.addListener(l);
	}

	/** Tells the listeners that the address has changed. */
	public final void notifyChanged() {
		listeners.fire(this, false);
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof AgentAddress)) {
			return false;
		}
		AgentAddress a = (AgentAddress) o;
		return a.type == type && a.host.equals(host) && a.port == port;
	}

	@Override
	public final int hashCode() {
		return (type.hashCode() * 31 + host.hashCode()) * 31 + port;
	}

	@Override
	public final String toString() {
		return type + " " + host + ":" + port;
	}

	@Override
	public final void save(ConfigWriter w) {
		w.put("type", type);
		w.put("host", host);
		w.put("port", port);
	}
}
