/*
 * Handles the reply to a read request. It checks the reply's length and leading byte count, then
 * writes the returned bytes into the owner's device map, starting at the requested address. Any
 * ModbusException is caught and passed to owner.complete, the same way as an exception that
 * arrived on the entry.
 */
package modbus.protocol;

final class ReadResponse
	implements ResponseHandler
{
	private int byteCount;
	private int startAddress;
	private int registerCount;
	private AddressBlock block;
	private ErrorListener callback;
	private ModbusSlaveHandler owner;

	ReadResponse(ModbusSlaveHandler owner,int byteCount, int address, int count, AddressBlock block, ErrorListener callback)
	{
		this.owner = owner;
		this.byteCount = byteCount;
		this.startAddress = address;
		this.registerCount = count;
		this.block = block;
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
				// The reply carries one count byte followed by byteCount data bytes.
				response.checkLength(byteCount+1);
				int responseCount = owner.checkByteCount (response,1,response.getByte(0));
				if (owner.rejectZeroCount && responseCount != byteCount)
				{
					ModbusErrors.throwError("M101","Wrong byte count in response: " + responseCount + " when expecting " + byteCount);
				}
				byte[] responseData = response.getBytes(1,byteCount);
				// rejectZeroCount also serves as the strict flag, so excess data is rejected only
				// when it is set.
				owner.device.writeRegisters(responseData,startAddress,registerCount,block,owner.rejectZeroCount,owner.slaveId,false,response.getTrace());
			}
			catch (ModbusException ex)
			{
				exception = ex;
			}
		}
		owner.complete (callback,exception);
	}
}
