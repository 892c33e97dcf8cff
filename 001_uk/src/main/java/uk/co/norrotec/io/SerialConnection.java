package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.Platform;
import uk.co.norrotec.util.Reporter;

/**
 * A serial port connection backed by a native library.
 */
public class SerialConnection implements Connection
{
	/** device name of the serial port */
	private final String portName;
	
	/**
	 * Never null, so the info calls in open and close need no check.
	 */
	private final Reporter reporter;
	
	/**
	 * One of "low", "high", "flow" or "rs485". applyRtsControl maps these to native modes 0 to 3.
	 */
	private String rtsMode = "high";
	
	/** 9600, 19200, 38400, 57600, etc. */
	private int baudRate = 9600;
	
	/** 7 or 8 */
	private int dataBits = 8;
	
	/** 1 or 2 */
	private int stopBits = 1;
	
	/** "none", "odd", "even" */
	private String parity = "none";
	
	/**
	 * Where both locks are taken, readLock is always taken before writeLock. Taking them in the
	 * other order could deadlock against open, configure, setRtsMode or close.
	 */
	private final Object readLock = new Object();
	private final Object writeLock = new Object();
	
	/** name shown instead of the port name, if set */
	private String displayName = null;
	
	/**
	 * Native port handle, or -1 when the port is closed.
	 */
	private volatile int handle;
	
	/** time stamp */
	private volatile long lastReadNanos;
	
	/** time stamp */
	private volatile long lastWriteNanos;
	
	/**
	 * Open the serial port and return its handle
	  */
	private native int open(String device) throws IOException;
	
	/**
	 * Close the port
	 * @param handle
 	*/
	private native void close(int handle);
	
	/**
	 * Read from the port. Returns the number of bytes read, or 0 on timeout.
	 */
	private native int read(int handle, byte [] b, int off, int len);
	
	/**
	 * Write to a serial device
	 * @param handle
	 * @param b
	 * @param off
	 * @param len
 */
	private native void write(int handle, byte [] b, int off, int len) throws IOException;
	
	private native void drain(int handle);
	
	private native void flush(int handle);
	
	/**
	 * Set read timeout
	 * @param handle
	 * @param delay
 */
	private native void setTimeout(int handle, int delay);
	
	/**
	 * Set speed of serial port
	 * @param baud
   */
	private native void setSpeed(int handle, int baud) throws IOException;
	
	/**
	 * Set 7 or 8 data bits
	 * @param eight
     */
	private native void setEightDataBits(int handle, boolean eight) throws IOException;
	
	/**
	 * Set 1 or 2 stop bits
	 * @param two
 */
	private native void setTwoStopBits(int handle, boolean two) throws IOException;
	
	/**
	 * Set parity bit
	 * @param enable
 */
	private native void setParityEnable(int handle, boolean enable) throws IOException;
	
	/**
	 * @param odd
	 */
	private native void setOddParity(int handle, boolean odd) throws IOException;
	
	/**
	 * Set RTS control mode
	 * @param mode 0 low, 1 high, 2 flow control, 3 rs485.
	 */
	private native void setRtsControl(int handle, int mode);

	/**
	 * @return a list of names of available devices
	 */
	public native static String [] getPortNames();
	
	/**
	 * Set native driver attributes of a serial port.
	 * @param portName
	 * @param inhibitLsr
	 * @param txEmptyInt
	 */
	public static native void setAttributes(String portName, int inhibitLsr, int txEmptyInt);
	
	/**
	 * Create a new instance
	 * @param device name of the serial port device
	 */
	public SerialConnection(String device, Reporter reporter){
		if (reporter == null){
			throw new NullPointerException("reporter must not be null");
		}
		this.portName = device;
		this.reporter = reporter;
		// -1 marks the port closed. Every operation tests handle >= 0.
		handle = -1;
		// System.nanoTime values only mean something as differences, not as wall-clock times.
		lastReadNanos = lastWriteNanos = System.nanoTime();
	}
	
	/**
	 * Open the serial device
	 */
	@Override
	public final void open() throws IOException{
		synchronized (readLock) { // do these first to prevent deadlock
			synchronized (writeLock) {
				// Opening an already open port closes the old handle first, so open also reopens.
				if (handle >= 0){
					close(handle);
					handle = -1;
				}
				try {
					handle = open(portName);
				} catch (IOException e) {
					SerialException se = new SerialException("I102", "Can't open serial port "+portName);
					se.initCause(e);
					throw se;
				}
				try {
					// If any setting fails, the new handle is closed, so the port is not left open
					// half-configured.
					applySettings();
					applyRtsControl();
				} catch (IOException e) {
					close(handle);
					handle = -1;
					throw e;
				}
				// Reset so idle time is counted from the open.
				lastReadNanos = lastWriteNanos = System.nanoTime();
			}
		}
		// Logged after both locks are released.
		reporter.info(null, "Opened serial connection %s", getName());
	}
	
	/**
	 * Return indication if serial connection is open
	 */
	@Override
	public final boolean isOpen(){
		// handle is volatile, so this is read without locks. The answer may be out of date by the
		// time the caller acts on it.
		if (handle >= 0){
			return (true);
		}
		return (false);
	}
	
	/**
	 * read timestamp
	 */
	@Override
	public final long getLastReadTime(){
		return (lastReadNanos);
	}
	
	/**
	 * write timestamp
	 */
	@Override
	public final long getLastWriteTime(){
		return (lastWriteNanos);
	}
	
	/**
	 * Update port to current settings
	 */
	private void applySettings() throws IOException{
		try {
			// Each step throws its own help id (I103 to I106) with the native cause attached. The
			// first failure skips the remaining steps.
			setSpeed(handle, baudRate);
		} catch (IOException e) {
			SerialException se = new SerialException("I103", "Can't set serial speed");
			se.initCause(e);
			throw se;
		}
		try {
			// Any dataBits other than 8 selects 7 bits. Any stopBits other than 2 selects 1.
			setEightDataBits(handle, dataBits == 8);
		} catch (IOException e) {
			SerialException se = new SerialException("I104", "Can't set serial data bits");
			se.initCause(e);
			throw se;
		}
		try {
			setTwoStopBits(handle, stopBits == 2);
		} catch (IOException e) {
			SerialException se = new SerialException("I105", "Can't set serial stop bits");
			se.initCause(e);
			throw se;
		}
		try {
			// "none" turns parity off, "odd" selects odd, and anything else selects even. parity
			// must not be null.
			setParityEnable(handle, !parity.equals("none"));
			setOddParity(handle, parity.equals("odd"));
		} catch (IOException e) {
			SerialException se = new SerialException("I106", "Can't set serial parity");
			se.initCause(e);
			throw se;
		}
	}
	
	/**
	 * set serial port parameters
	 * @param baudRate 9600, 19200, 38400, 57600, etc
	 * @param dataBits 7 or 8
	 * @param stopBits 1 or 2
	 * @param parity "none", "odd", "even"
	 */
	public final void configure(int baudRate, int dataBits, int stopBits, String parity) throws IOException{
		synchronized (readLock) { // do these first to prevent deadlock
			synchronized (writeLock) {
				// Values are stored even when the port is closed and applied at the next open. If
				// applying fails, the new values stay stored.
				this.baudRate = baudRate;
				this.dataBits = dataBits;
				this.stopBits = stopBits;
				this.parity = parity;
				if (handle >= 0) {
					applySettings();
				}
			}
		}
	}
	
	/**
	 * Update RTS control to reflect the current rtsMode
	 */
	private void applyRtsControl() throws IOException{
		try{
			// An unrecognised mode sets nothing.
			if (rtsMode.equals("low")){
				setRtsControl(handle, 0);
			}else if (rtsMode.equals("high")){
				setRtsControl(handle, 1);
			}else if (rtsMode.equals("flow")){
				setRtsControl(handle, 2);
			}else if (rtsMode.equals("rs485")){
				setRtsControl(handle, 3);
			}
		}catch(Exception e){
			// Failures for "low" or "high" are ignored. Only "flow" and "rs485" fail.
			if (rtsMode.equals("flow") || rtsMode.equals("rs485")){
				SerialException se = new SerialException("I107", "Can't set serial RTS control");
				se.initCause(e);
				throw se;
			}
		}
	}
	
	/**
	 * Change RTS mode
	 * @param rtsMode "low", "high", "flow" or "rs485"
	 */
	public final void setRtsMode(String rtsMode) throws IOException{
		synchronized (readLock) { // do these first to prevent deadlock
			synchronized (writeLock) {
				this.rtsMode = rtsMode;
				if (handle >= 0) {
					applyRtsControl();
				}
			}
		}
	}
	
	/**
	 * Always throws, with help id I100.
	 */
	private void throwNotOpen() throws ConnectionClosedException{
		throw new ConnectionClosedException("I100", "Connection "+getName()+" closed");
	}

	/**
	 * Write the entire buffer
	 * @param buffer
	 * @param offset
	 * @param count
	 * @throws IOException
	 * @throws uk.co.norrotec.io.ConnectionClosedException - No connection
	 */
	@Override
	public final void write(byte[] buffer, int offset, int count)
			throws IOException{
		IOException failure;
		synchronized (this.writeLock) {
			if (handle < 0) {
				throwNotOpen();
			}
			try {
				write(handle, buffer, offset, count);
				lastWriteNanos = System.nanoTime();
				return;
			} catch (IOException e) {
				failure = e;
			}
		}
		// After a failed write the port is closed, so later calls get
		// ConnectionClosedException. The read lock is taken first, as in close, so a read in
		// progress is done with the handle before it goes.
		synchronized (readLock) {
			synchronized (writeLock) {
				if (handle >= 0) {
					close(handle);
					handle = -1;
				}
			}
		}
		throw failure;
	}
	
	/**
	 * Read from the port with a timeout
	 */
	@Override
	public final int read(byte[] buffer, int offset, int count, int timeout, boolean firstByte)
			throws ConnectionClosedException, TimeoutException{
		// A zero-length read returns at once, even if the port is closed.
		if (count == 0){
			return (0);
		}
		int n;
		synchronized (readLock) {
			if (handle < 0){
				throwNotOpen();
			}
			// The timeout is set again on every read, because each call may pass a different
			// value.
			setTimeout(handle, timeout);
			n = read(handle, buffer, offset, count);
			// The native read returns 0 on timeout, which becomes TimeoutException. The port stays
			// open.
			if (n == 0){
				throw new TimeoutException("I120", "Timed out");
			}
			lastReadNanos = System.nanoTime();
		}
		return (n);
	}
	
	/**
	 * Drain the serial port
	 */
	@Override
	public final void drain(){
	    synchronized (writeLock) {
			// A closed port is silently ignored.
			if (handle >= 0){
				drain(handle);
			}
		}
	}

	/**
	 * Flush all data from the serial port
	 */
	@Override
	public final void flush(){
		synchronized (writeLock) {
			if (handle >= 0){
				flush(handle);
			}
		}
	}

	/**
	 * Close the serial port
	 */
	@Override
	public final void close(){
		synchronized (readLock) { // do these first to prevent deadlock
			synchronized (writeLock) {
				// A second close returns without logging.
				if (handle < 0){
					return;
				}
				close(handle);
				handle = -1;
				reporter.info(null, "Closed serial connection %s", getName());
			}
		}
	}
	
	private static boolean tryLoadLibrary(String library){
		try{
			System.loadLibrary(library);
			// A library that loads but fails this call throws UnsatisfiedLinkError and counts as
			// not loaded.
			checkLoaded();
			return (true);
		}catch(UnsatisfiedLinkError e){
		}
		return (false);
	}

	private static native void checkLoaded();

	/**
	 * @return true if the native serial port interface is available
	 */
	public static boolean isAvailable(){
		try{
			// let's see if it's already available
			checkLoaded();
			return (true);
		}catch(UnsatisfiedLinkError e){
		}
		// If neither property is set, the 64-bit library is tried first, then the 32-bit ones.
		String arch = System.getProperty("sun.arch.data.model");
		if (arch == null){
			arch = System.getProperty("com.ibm.vm.bitmode");
		}
		// Only the exact value "32" selects the 32-bit libraries.
		boolean use32 = arch == null ? false : arch.equals("32");
		if (use32){
			if (tryLoadLibrary("jserial32")) return (true);
			if (tryLoadLibrary("jserial32a")) return (true);
			return (false);
		}
		if (Platform.is64Bit()){
			if (tryLoadLibrary("jserial64")) return (true);
			return (false);
		}
		if (tryLoadLibrary("jserial64")) return (true);
		if (tryLoadLibrary("jserial32")) return (true);
		if (tryLoadLibrary("jserial32a")) return (true);
		return (false);
	}
	
	/**
	 * Set the port's driver attributes, if the native library is available.
	 * @param devName device name
	 * @param useLowLatency whether to set the low-latency attributes
	 */
	public static void setDriverAttributes(String devName, boolean useLowLatency){
		// Without the native library, no attributes are set.
		if (!isAvailable()){
			return;
		}
		if (useLowLatency){
			// Low latency passes inhibitLsr 1 and txEmptyInt 0. Otherwise it passes 0 and 1.
			setAttributes(devName, 1, 0);
	    }else{
	    	setAttributes(devName, 0, 1);
	    }
	}

	/**
	 * @return symbolic name for this connection
	 */
	@Override
	public final String getName(){
		// A null or empty display name falls back to the port name.
		if (displayName == null || displayName.equals("")){
			return (portName);
		}
		return (displayName);
	}
	
	/**
	 * Set display name
	 * @param name to set
	 */
	@Override
	public final void setName(String name){
		displayName = name;
	}
}
