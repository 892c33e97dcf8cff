package modbus.protocol;

import java.io.IOException;
import uk.co.norrotec.io.Connection;

/**
 * Modbus communication interface.
 */
public interface Transport {
	/**
	 * Write a message to the port.
	 * 
	 * @param port is the Connection to use
	 * @param msg is the message to send
	 * 
	 * @throws IOException if the message can't be written
	 */
	public void writeMessage (Connection port, ModbusMessage msg)
															throws IOException;

	/**
	 * Read a request from the port.
	 * 
	 * @param port is Connection to read message from
	 * @param log is the TraceLogger to use
	 * @param stats is the ProtocolStats to use
	 * 
	 * @return the message received.
	 * 
	 * @throws IOException if the message can't be read
	 */
	public ModbusMessage readRequest (
		Connection port, TraceLogger log, ProtocolStats stats)
														throws IOException,
		InterruptedException;

	/**
	 * Read a response from the port.
	 * 
	 * @param port is Connection to read message from
	 * @param log is the TraceLogger to use
	 * @param stats is the ProtocolStats to use
	 * 
	 * @return the message received.
	 * 
	 * @throws IOException if the message can't be read
	 */
	public ModbusMessage readResponse (
		Connection port, TraceLogger log, ProtocolStats stats)
														throws IOException,
		InterruptedException;

	/**
	 * Check whether the port is still connected.
	 * 
	 * @return true if the port is connected.
	 */
	public boolean isConnected ();

	/**
	 * Set the port timeout.
	 * 
	 * @param ms is the timeout in milliseconds
	 */
	public void setTimeout (int ms);

	/**
	 * Set the end-of-message timeout, for each byte after the first.
	 * 
	 * @param ms is the timeout in milliseconds
	 */
	public void setEomTimeout (int ms);
}
