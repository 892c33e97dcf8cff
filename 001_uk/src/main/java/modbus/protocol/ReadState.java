package modbus.protocol;

/**
 * Enumerates the states of reading a frame.
 * 
 */
public enum ReadState {
	/**
	 * Beginning to read a new frame.
	 */
	start,
	/**
	 * Within the body of the frame.
	 */
	inBody,
	/**
	 * A CR has been read.
	 */
	crRead,
	/**
	 * We have read a complete frame.
	 */
	done
}
