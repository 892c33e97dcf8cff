/*
 * Checks the reply to a multiple-value write and reports the result through the owning handler.
 * Any exception already on the queued entry wins. Otherwise, when the owner's rejectZeroCount flag
 * is set, the reply length is checked and the echoed start address and count are compared with the
 * request.
 */
package modbus.protocol;

final class CountWriteResponse
	implements ResponseHandler
{
	private int address;
	private int count;
	private ErrorListener callback;
	private ModbusSlaveHandler owner;

	CountWriteResponse(ModbusSlaveHandler owner,
		int address, int count, ErrorListener callback)
	{
		this.owner = owner;
		this.address = address;
		this.count = count;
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
					{
						ModbusErrors.throwError("M109","Wrong address in response: "
								+ response.getWord(0)
								+ " instead of "
								+ address);
					}
					if (response.getWord(2) != count)
					{
						ModbusErrors.throwError("M110","Wrong count in response: "
								+ response.getWord(2)
								+ " instead of "
								+ count);
					}
				}
			}
			catch (ModbusException ex)
			{
				exception = ex; 
			}
		}
		// Called whether or not an error occurred; a null exception tells the callback the write
		// succeeded.
		owner.complete (callback,exception);
	}
}
