package modbus.protocol;

/**
 * Receives a QueuedMessage when it is complete: on the master side when the
 * response, an exception or a time-out has arrived; on the slave side when a
 * request is to be answered.
 */
public interface ResponseHandler {
	void handleResponse(QueuedMessage message);
}
