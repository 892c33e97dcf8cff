package uk.co.norrotec.io;

/**
 * Makes the object that serves a connection accepted by a {@link SocketServer}
 */
public interface ConnectionFactory
{
	/**
	 * @param connection the accepted connection
	 * @return the connection as served, closed when the server stops
	 */
	Connection newConnection(Connection connection);
}
