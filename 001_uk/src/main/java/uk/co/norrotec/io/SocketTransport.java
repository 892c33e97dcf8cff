package uk.co.norrotec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import uk.co.norrotec.util.Reporter;

/**
 * A connection over a TCP socket
 */
public class SocketTransport implements Connection
{
	private volatile Socket socket;
	
	private final Reporter reporter;
	
	private volatile InputStream in;
	
	private volatile OutputStream out;
	
	/** the peer, connected to again when the socket has been closed */
	private final SocketAddress peer;
	
	private final boolean noDelay;
	
	/** name shown instead of the peer address, if set */
	private String displayName = null;
	
	/** time stamp */
	private volatile long lastReadNanos;
	
	/** time stamp */
	private volatile long lastWriteNanos;
	
	/**
	 * @param socket a connected socket
	 * @param reporter
	 */
	public SocketTransport(Socket socket, Reporter reporter) throws IOException{
		if (reporter == null){
			throw new NullPointerException("reporter must not be null");
		}
		this.socket = socket;
		this.reporter = reporter;
		in = socket.getInputStream();
		out = socket.getOutputStream();
		peer = socket.getRemoteSocketAddress();
		noDelay = socket.getTcpNoDelay();
		lastReadNanos = lastWriteNanos = System.nanoTime();
	}
	
	/**
	 * The socket is connected when this is made; once closed, this connects to the peer again.
	 */
	@Override
	public void open() throws IOException{
		if (!socket.isClosed()){
			return;
		}
		Socket s = new Socket();
		try{
			s.setTcpNoDelay(noDelay);
			s.connect(peer, 10000);
		}catch(IOException e){
			s.close();
			throw new SerialException("I116", "Can't connect to "+getName()+": "+e.getMessage());
		}
		in = s.getInputStream();
		out = s.getOutputStream();
		socket = s;
		reporter.info(null, "Connected to %s", getName());
	}
	
	@Override
	public void close(){
		if (socket.isClosed()){
			return;
		}
		try{
			socket.close();
		}catch(IOException e){
		}
		reporter.info(null, "Closed connection %s", getName());
	}
	
	@Override
	public boolean isOpen(){
		return !socket.isClosed();
	}
	
	@Override
	public long getLastReadTime(){
		return (lastReadNanos);
	}
	
	@Override
	public long getLastWriteTime(){
		return (lastWriteNanos);
	}
	
	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException{
		if (socket.isClosed()){
			throw new ConnectionClosedException("I100", "Connection "+getName()+" closed");
		}
		out.write(buffer, offset, count);
		out.flush();
		lastWriteNanos = System.nanoTime();
	}
	
	/**
	 * Read what has arrived, waiting up to timeout ms for the first byte
	 */
	@Override
	public int read(byte[] buffer, int offset, int count, int timeout, boolean firstByte)
			throws IOException{
		if (count == 0){
			return (0);
		}
		if (socket.isClosed()){
			throw new ConnectionClosedException("I100", "Connection "+getName()+" closed");
		}
		int n;
		try{
			socket.setSoTimeout(timeout);
			n = in.read(buffer, offset, count);
		}catch(SocketTimeoutException e){
			throw new TimeoutException("I120", "Timed out");
		}
		// The peer closed its end.
		if (n < 0){
			close();
			throw new ConnectionClosedException("I100", "Connection "+getName()+" closed");
		}
		lastReadNanos = System.nanoTime();
		return (n);
	}
	
	@Override
	public void drain(){
		try{
			out.flush();
		}catch(IOException e){
		}
	}
	
	/**
	 * Discard the bytes received and not yet read
	 */
	@Override
	public void flush(){
		try{
			int n;
			while ((n = in.available()) > 0){
				in.skip(n);
			}
		}catch(IOException e){
		}
	}
	
	@Override
	public String getName(){
		if (displayName == null || displayName.equals("")){
			return (socket.getInetAddress().getHostAddress()+":"+socket.getPort());
		}
		return (displayName);
	}
	
	@Override
	public void setName(String name){
		displayName = name;
	}
}
