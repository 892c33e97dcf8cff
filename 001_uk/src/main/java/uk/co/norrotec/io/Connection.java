package uk.co.norrotec.io;

import java.io.IOException;

/**
 * A connection to a device. It provides the ability to open, close,
 * write and read (with a timeout), and carries a name for display.
 */
public interface Connection
{
	/**
	 * Open the connection
	 * @throws IOException 
	 */
	void open() throws IOException;
	
	/**
	 * Close the connection
	 */
	void close();
	
	/**
	 * Is the connection open?
	 * @return true if the connection is open, false otherwise
	 */
	boolean isOpen();
	
	/**
	 * Read timestamp
	 * @return time at which the connection was last read
	 */
	long getLastReadTime();
	
	/**
	 * Write timestamp
	 * @return time at which the connection was last written
	 */
	long getLastWriteTime();
	
	/**
	 * Write a buffer (blocking)
	 * @param buffer
	 * @param offset 
	 * @param count number of bytes
	 * @throws IOException 
	 */
	void write(byte[] buffer, int offset, int count) throws IOException;
	
	/**
	 * Read into a buffer with timeout
	 * @param buffer
	 * @param offset 
	 * @param count number of bytes
	 * @param timeout
	 * @param firstByte true while waiting for the first byte of a message
	 * @return number of bytes read
	 * @throws IOException
	 */
	int read(byte[] buffer, int offset, int count, int timeout, boolean firstByte)
			throws IOException;
	
	/**
	 * Drain the connection
	 */
	void drain();
	
	/**
	 * Flush the connection
	 */
	void flush();
	
	/**
	 * @return Symbolic name for this connection
	 */
	String getName();

	/**
	 * Set display name
	 * @param name to set
	 */
	void setName(String name);
}
