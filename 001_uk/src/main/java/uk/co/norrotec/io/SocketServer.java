package uk.co.norrotec.io;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.Reporter;

/**
 * Accept client socket connectons
 */
public class SocketServer
	implements Runnable
{
	private final String bindAddress;
	
	/** port number */
	private final int port;
	
	private final ConnectionFactory connectionFactory;
	
	/** the main server socket */
	private final ServerSocket serverSocket;
	
	private final Reporter reporter;
	
	/** clients to be managed */
	private final LinkedList connections;
	
	private final AtomicBoolean stopped;
	
	/**
	 * Create a new instance, but don't listen yet
	 * @param bindAddress ip address to bind to, "" or null means bind to all local interfaces
	 * @param port number
	 * @param connectionFactory
	 * @param reporter
	 * @throws SerialException - unable to bind to port, host invalid, etc.
	 */
	public SocketServer(String bindAddress, int port, ConnectionFactory connectionFactory,
			Reporter reporter) throws IOException{
		// Checked before any socket is created.
		if (reporter == null) {
			throw new NullPointerException("reporter must not be null");
		}
		this.reporter = reporter;
		connections = new LinkedList();
		stopped = new AtomicBoolean(false);
		// null is treated as "", which binds to all local interfaces.
		if (bindAddress == null) {
			bindAddress = "";
		}
		this.bindAddress = bindAddress;
		try{
			InetSocketAddress saddr;
			if (bindAddress.equals("")) {
				saddr = new InetSocketAddress(port);
			} else {
				saddr = new InetSocketAddress(bindAddress, port);
			}
			serverSocket = new ServerSocket();
			// This must be set before bind to take effect. It lets a restarted server rebind a
			// port still held by old connections.
			serverSocket.setReuseAddress(true);
			// accept wakes every 200 ms, so run notices stop or an interrupt within that time.
			serverSocket.setSoTimeout(200);
			try{
				serverSocket.bind(saddr);
			}catch(IOException e){
				// The socket that could not bind is closed before the error is reported.
				serverSocket.close();
				throw e;
			}
			this.port = port;
			this.connectionFactory = connectionFactory;
		}catch(BindException e){
			if (bindAddress.equals("")) {
				throw new SerialException("I113", "Can't listen on port "+port);
			}
			throw new SerialException("I114", "Can't listen on interface '"+bindAddress+"' port "+port);
		}catch(UnknownHostException e){
			throw new SerialException("I115", "Unknown host: "+bindAddress);
		}
	}

	/**
	 * Remove inactive elements from the clients list
	 */
	private void removeClosedConnections(){
		// Iterator.remove is the only way to delete during iteration. The lock is shared with run
		// and stop.
		synchronized (connections) {
			for (Iterator i = connections.iterator(); i.hasNext();) {
				Connection elt = (Connection) i.next();
				if (!elt.isOpen()) {
					i.remove();
				}
			}
		}
	}

	/**
	 * Stop listening and release the accepted connections
	 */
	public final void stop(){
		// getAndSet lets only the first call run the body, including the call from run's finally.
		if (stopped.getAndSet(true)){
			return;
		}
		// reporter.debug runs only when assertions are enabled, and it must return true.
		assert (reporter.debug("SocketServer shutting down"));
		try{
			// Closing the socket makes a blocked accept throw. run then sees stopped and returns.
			serverSocket.close();
		}catch(IOException e){
		}
		synchronized (connections) {
			for (Object connection : connections) {
				Connection elt = (Connection) connection;
				elt.close();
			}
			connections.clear();
		}
	}
	
	/**
	 * Endlessly listen for socket connections
	 */
	@Override
	public void run(){
		assert (reporter.debug("Socket server starting: %s port %d", bindAddress, port));
		// accept blocks, so this must not run on the event dispatch thread.
		if (EventQueue.isDispatchThread()) {
			throw new IllegalStateException("Is event dispatch thread");
		}
		try{
			// Thread.interrupted clears the interrupt flag as it tests it.
			while (!stopped.get() && !Thread.interrupted()){
				try{
					Socket socket = serverSocket.accept();
					SocketTransport transport = new SocketTransport(socket, reporter);
					Connection client = connectionFactory.newConnection(transport);
					synchronized (connections) {
						connections.add(client);
					}
					reporter.info(null, "Accepted connection from %s:%d",
							socket.getInetAddress().getHostAddress(), socket.getPort());
				} catch (SocketTimeoutException e) {
					// accept timed out; loop round to check for stop
				}catch(IOException e){
					if (stopped.get()){
						return;
					}
					reporter.error(null, Exceptions.getMessage(e));
				}
				// Closed clients are pruned after every accept, timeout or error.
				removeClosedConnections();
			}
		}finally{
			// stop runs however the loop exits, including on unchecked exceptions.
			stop();
		}
	}
}
