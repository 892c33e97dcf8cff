/*
 * Checks the reply a slave sends after a single-value write and reports the result through the
 * owning handler. handleResponse first takes any exception already on the queued entry. Only when
 * there is none and the owner's rejectZeroCount flag is set does it check the reply length and
 * compare the echoed address and value.
 */
package modbus.protocol;

final class CoilWriteResponse
	implements ResponseHandler
{
	private int address;
	private int value;
	private ErrorListener callback;
	private ModbusSlaveHandler owner;

	CoilWriteResponse(ModbusSlaveHandler owner,
		int address, int value, ErrorListener callback)
	{
		this.owner = owner;
		this.address = address;
		this.value = value;
		this.callback = callback;
	}

	public final void handleResponse(QueuedMessage entry)
	{
		ModbusException exception;
		
		if ((exception = entry.getException()) == null)
		{
			try
			{
				ModbusMessage response = entry.getResponse();
				if (owner.rejectZeroCount)
				{
					owner.checkByteCount (response,4,0);
					if (response.getWord(0) != address)
						ModbusErrors.throwError("M109","Wrong address in response: " + response.getWord(0) + " instead of " + address);
					if (response.getWord(2) != value)
						ModbusErrors.throwError("M111","Wrong value in response: " + response.getWord(2) + " instead of " + value);
				}
			}
			catch (ModbusException ex)
			{
				exception = ex; 
			}
		}
		// Reached on both paths, so the callback is notified exactly once; a null exception means
		// the write succeeded.
		owner.complete (callback,exception);
	}
}
