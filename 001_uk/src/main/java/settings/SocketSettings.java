/*
 * Holds the host, port and idle timeout of a TCP endpoint, opens a socket to it, and writes those
 * values to the settings file. The nested EndpointHandler reads the host, port and timeout
 * children back, and UdpSettings uses it as well, so each setter is chosen by the class of the
 * target. A failed connect closes the socket and rethrows the IOException as a SerialException
 * with code I116, keeping it as the cause.
 */
package settings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.SerialException;
import uk.co.norrotec.io.SocketTransport;
import uk.co.norrotec.util.Reporter;
import config.ConfigWriter;
import config.Persistable;

/**
 * The TCP endpoint of a Modbus interface: host, port and socket timeout.
 */
public final class SocketSettings implements Persistable {

	private final boolean noDelay;

	private String host = "localhost";

	private int port = 502;

	/**
	 * Idle timeout in seconds, negative for none set.
	 */
	private int timeout = -1;

	/**
	 * @param noDelay
	 *            True to send each request at once (TCP_NODELAY).
	 */
	public SocketSettings(boolean noDelay) {
		this.noDelay = noDelay;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Connects to the host.
	 * 
	 * @throws SerialException
	 *             if the connection cannot be made.
	 */
	public Connection connect(Reporter reporter) throws SerialException {
		Socket socket = new Socket();
		try {
			// The option is set before connecting, so it already applies to the first request
			// sent.
			socket.setTcpNoDelay(noDelay);
			// The wait for the connection is capped at 10000 ms (10 s); a host that doesn't answer
			// in time gives an IOException, which the catch below turns into a SerialException.
			socket.connect(new InetSocketAddress(host, port), 10000);
			return new SocketTransport(socket, reporter);
		} catch (IOException ex) {
			// Closing the unconnected socket frees it. A failure to close is ignored, so the
			// caller sees the connect error, not the close error.
			try {
				socket.close();
			} catch (IOException ex2) {
				// Already failed.
			}
			SerialException se = new SerialException("I116", "Can't connect to "
					+ host + " port " + port + ": " + ex.getMessage());
			se.initCause(ex);
			throw se;
		}
	}

	@Override
	public void save(ConfigWriter writer) {
		writer.put("host", host);
		writer.put("port", port);
		writer.put("timeout", timeout);
	}

	/**
	 * @return the handler of the socket element's children.
	 */
	public xml.AttributeHandler createHandler() {
		return new EndpointHandler(this);
	}

	/**
	 * Reads host, port and timeout into the settings.
	 */
	static final class EndpointHandler extends xml.AttributeHandler {
		/**
		 * Either a SocketSettings or a UdpSettings; any other type makes the UdpSettings cast in
		 * setValue throw ClassCastException.
		 */
		private final Object target;

		EndpointHandler(Object target) {
			this.target = target;
		}

		@Override
		public xml.AttributeHandler child(final String name) {
			if (name.equalsIgnoreCase("host"))
				return new xml.StringHandler(new xml.ValueHandler() {
					@Override
					public void setValue(Object value) {
						if (target instanceof SocketSettings)
							((SocketSettings) target).setHost((String) value);
						else
							((UdpSettings) target).setHost((String) value);
					}
				});
			if (name.equalsIgnoreCase("port") || name.equalsIgnoreCase("timeout")) {
				// Port accepts 1 to 65535, while timeout accepts -1 to 65535 so that -1 (none set)
				// can be read back; a port of 0 is refused.
				int min = name.equalsIgnoreCase("port") ? 1 : -1;
				return new xml.IntegerHandler(min, 65535, new xml.ValueHandler() {
					@Override
					public void setValue(Object value) {
						int v = ((Integer) value).intValue();
						// The element name is compared ignoring case, so "Timeout" and "TIMEOUT"
						// both set the timeout.
						if (name.equalsIgnoreCase("timeout")) {
							if (target instanceof SocketSettings)
								((SocketSettings) target).setTimeout(v);
						} else if (target instanceof SocketSettings)
							((SocketSettings) target).setPort(v);
						else
							((UdpSettings) target).setPort(v);
					}
				});
			}
			// Any other child name gets no handler.
			return null;
		}
	}
}
