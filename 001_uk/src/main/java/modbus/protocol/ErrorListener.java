package modbus.protocol;

/**
 * Callback for the completion of a read or write request.
 */
public interface ErrorListener {
	/**
	 * Called when the request has been processed or has failed.
	 * 
	 * @param error is the error that ended the request, or null if it succeeded.
	 */
	void requestDone (ModbusException error);
}
