package uk.co.norrotec.modsnmp;

import config.ConfigNode;
import config.Configurable;
import config.SettingsWriter;
import event.ChangeListener;
import event.ListenerList;

/**
 * Transport type, host and port of the target. Implements Configurable.
 */
public final class TargetSettings implements Configurable {
	/**
	 * These are the only transport names accepted for the "type" config node.
	 */
	final static String[] TRANSPORTS = { "udp", "tcp" };

	String type = "udp";
	String host = "";
	/**
	 * 161 is the standard SNMP agent port.
	 */
	int port = 161;

	final ListenerList listeners = new ListenerList();

	public String getType() {
		return type;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setTarget(String type, String host, int port) {
		// Listeners fire only when at least one value actually changes. type and host must not be
		// null, because equals is called on them.
		if (!type.equals(this.type) || !host.equals(this.host) || (port != this.port)) {
			this.type = type;
			this.host = host;
			this.port = port;

			listeners.fire(this, false);
		}
	}

	@Override
	public void writeTo(SettingsWriter out) {
		out.write("type", type);
		out.write("host", host);
		out.write("port", port);
	}

	/**
	 * Create a configuration node for these settings.
	 */
	public ConfigNode createProperties() {
		return new TargetProperties(this);
	}

	/**
	 * Add a listener to be notified when the settings change.
	 */
	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}
}
