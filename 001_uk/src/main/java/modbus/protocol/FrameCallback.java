package modbus.protocol;

/**
 * Writes the answer to a request received by the Modbus server. A broadcast
 * (slave ID 0) is not answered.
 */
final class FrameCallback implements ResponseHandler {

	private final ReadWorker worker;

	FrameCallback(ReadWorker worker) {
		this.worker = worker;
	}

	@Override
	public final void handleResponse(QueuedMessage qm) {
		ModbusMessage request = qm.getRequest();
		if (request.getSlaveId() == 0)
			return;
		ModbusMessage response = qm.getResponse();
		if (response == null) {
			// Nothing answered the request: server failure.
			qm.fail(new ModbusException(4));
			response = qm.getResponse();
		}
		worker.receiver.reply(response);
	}
}
