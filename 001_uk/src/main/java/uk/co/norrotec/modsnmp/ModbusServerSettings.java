package uk.co.norrotec.modsnmp;

import config.ConfigWriter;
import config.Persistable;
import event.ChangeFirer;
import event.ChangeListener;

/**
 * Settings of the Modbus TCP server that serves the devices' registers, saved as the
 * "modbusServer" section. Enabled by default, port 502 on every local address.
 */
public final class ModbusServerSettings implements Persistable {

	private boolean enabled;
	private String host;
	private int port;
	private int eomTimeout;
	private int idleTimeout;
	private final ChangeFirer listeners;

	public ModbusServerSettings() {
		enabled = true;
		host = "";
		port = 502;
		eomTimeout = 1;
		idleTimeout = 0;
		listeners = new ChangeFirer();
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The address to listen on; empty for every local address. */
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

	/** The end-of-message timeout in milliseconds. */
	public final int getEomTimeout() {
		return eomTimeout;
	}

	public final void setEomTimeout(int eomTimeout) {
		this.eomTimeout = eomTimeout;
	}

	/** The time in seconds after which an idle connection is closed; 0 for never. */
	public final int getIdleTimeout() {
		return idleTimeout;
	}

	public final void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	public final void addListener(ChangeListener l) {
		listeners.addListener(l);
	}

	/** Tells the listeners that the settings have changed. */
	public final void notifyListeners() {
		listeners.fire(this, false);
	}

	@Override
	public final void save(ConfigWriter w) {
		w.put("enabled", enabled);
		w.put("host", host);
		w.put("port", port);
		w.put("eomTimeout", eomTimeout);
		w.put("idleTimeout", idleTimeout);
	}
}
