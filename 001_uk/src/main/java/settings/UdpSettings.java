package settings;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.SerialException;
import uk.co.norrotec.util.Reporter;
import config.ConfigWriter;
import config.Persistable;

/**
 * The UDP endpoint of a Modbus interface: host and port.
 */
public final class UdpSettings implements Persistable {

	private final boolean broadcast;

	private String host = "localhost";

	private int port = 502;

	/**
	 * @param broadcast
	 *            True to allow sending to a broadcast address.
	 */
	public UdpSettings(boolean broadcast) {
		this.broadcast = broadcast;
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

	/**
	 * Opens a UDP socket that sends to and receives from the host.
	 * 
	 * @throws SerialException
	 *             if the socket cannot be opened.
	 */
	public Connection connect(Reporter reporter) throws SerialException {
		try {
			DatagramSocket socket = new DatagramSocket();
			socket.setBroadcast(broadcast);
			socket.connect(new InetSocketAddress(host, port));
			return new UdpConnection(socket, reporter);
		} catch (IOException ex) {
			SerialException se = new SerialException("I117", "Can't open UDP to "
					+ host + " port " + port + ": " + ex.getMessage());
			se.initCause(ex);
			throw se;
		}
	}

	@Override
	public void save(ConfigWriter writer) {
		writer.put("host", host);
		writer.put("port", port);
	}

	/**
	 * @return the handler of the udpsocket element's children.
	 */
	public xml.AttributeHandler createHandler() {
		return new SocketSettings.EndpointHandler(this);
	}
}
