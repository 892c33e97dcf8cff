/*
 * Takes the response to a read, checks the byte count against what was expected and writes the
 * data bytes to the device registers unchanged, without any word or byte swapping. Success, a
 * transport exception or a failed check all end in one call to owner.complete with the callback.
 */
package modbus.protocol;

// Handle a read response and store the (byte) data.
final class ReadBytesHandler implements ResponseHandler
{
  private ModbusSlaveHandler owner;
  private int expectedBytes;
  private int address;
  private int quantity;
  private AddressBlock block;
  private ErrorListener callback;

  ReadBytesHandler (ModbusSlaveHandler owner, int expectedBytes, int address,
                    int quantity, AddressBlock block,
                    ErrorListener callback)
  {
    this.owner = owner;
    this.expectedBytes = expectedBytes;
    this.address = address;
    this.quantity = quantity;
    this.block = block;
    this.callback = callback;
  } // constructor

  @Override
  public final void handleResponse (QueuedMessage response)
  {
    ModbusException error = response.getException ();
    try
    {
      if (error == null)
      {
        ModbusMessage message = response.getMessage ();
        byte[] data;
        int length;

        message.skip (1 + expectedBytes);
        // Unlike the swap handlers, checkByteCount is given the count byte sent by the device, and
        // it is its returned length that is compared with expectedBytes.
        length = owner.checkByteCount (message, 1,
                                               message.getByte (0));
        // Without rejectZeroCount a mismatched length is accepted, and expectedBytes bytes are
        // still taken from just after the count byte.
        if (owner.rejectZeroCount && length != expectedBytes)
          ModbusErrors.throwError ("M101",
                                   "Wrong byte count in response: " + length +
                                       " when expecting " + expectedBytes);
        data = message.getBytes (1, expectedBytes);

        owner.device.writeRegisters (
                            data,
                            address,
                            quantity,
                            block,
                            owner.rejectZeroCount,
                            owner.slaveId,
                            false,
                            message.
                                    getTrace ());
      } // no exception
    } // try
    catch (ModbusException err)
    {
      error = err;
    } // catch

    owner.complete (callback, error);
  } // handleResponse
} // ReadBytesHandler
