/*
 * Serves requests for one slave ID from a cache. Requests carrying a different nonzero slave ID
 * fail. Function codes 1–6, 15 and 16 go to a LocalRegisterHandler backed by the cache. Any other
 * function is deferred and forwarded to the device through the cache's session.
 */
package modbus.protocol;

final class SlaveRequestHandler
	implements ResponseHandler
{
	final int slaveId;
	private final LocalRegisterHandler handler;
	private ModbusCache owner;

	SlaveRequestHandler(ModbusCache owner, int slaveId)
	{
		this.owner = owner;
		this.slaveId = slaveId;
		this.handler = new LocalRegisterHandler(owner.config,slaveId);
		this.handler.setBackend(new CacheBackend(owner));
	}


	public final void handleResponse(QueuedMessage requestEntry)
	{
		ModbusMessage request;
		int function;
		QueuedMessage forward;

		request = requestEntry.getRequest();
		// Slave ID 0 is accepted as well as this handler's own ID: with slaveId 7, IDs 0 and 7
		// pass and 5 fails.
		if ((function = request.getSlaveId()) != 0 && function != slaveId)
		{
			requestEntry.fail(new ModbusException(10,"S001",
				"Wrong slave ID: "
				+ function
				+ " instead of " + slaveId));
			return;
		}
		switch (function = request.getFunctionCode())
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 15:
		case 16:
			handler.handleResponse(requestEntry);
			break;
		default:
			requestEntry.defer();
			// The forwarded request goes to the device's unit ID, with a transaction id of the
			// session's own, which the device's answer is matched by.
			forward = owner.session.createMessage(owner.unitId,
					function,request.getData(),
					new ForwardedResponse(this,requestEntry));
			owner.session.send(forward);
			break;
		}
		// A forwarded request stays deferred and is answered later through ForwardedResponse, so
		// respond is called here only for requests handled locally.
		if (!requestEntry.isDeferred())
			requestEntry.respond();
	}
}
