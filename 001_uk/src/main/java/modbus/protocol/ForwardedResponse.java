package modbus.protocol;

/**
 * Completes a request received by the Modbus server that was forwarded to the
 * device: the device's answer becomes the answer to the original request.
 */
final class ForwardedResponse implements ResponseHandler {

	private final QueuedMessage original;

	ForwardedResponse(SlaveRequestHandler owner, QueuedMessage original) {
		this.original = original;
	}

	@Override
	public final void handleResponse(QueuedMessage forwarded) {
		ModbusException error = forwarded.getException();
		if (error != null) {
			original.fail(error);
			return;
		}
		original.setResponseData(forwarded.getResponse().getData());
		original.respond();
	}
}
