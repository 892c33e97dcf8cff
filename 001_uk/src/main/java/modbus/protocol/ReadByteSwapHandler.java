/*
 * Takes the response to a register read, checks the byte count, puts the data bytes into the
 * device's word and byte order and writes them to the device registers through
 * owner.device.writeRegisters. Either the transport exception, a failed check or null on success
 * is passed to owner.complete with the callback.
 */
package modbus.protocol;

import uk.co.norrotec.util.Bytes;

// Handle a read response and store the (byte swapped) data.
final class ReadByteSwapHandler implements ResponseHandler
{
  private ModbusSlaveHandler owner;
  private int expectedBytes;
  private int address;
  private int quantity;
  private AddressBlock block;
  private ErrorListener callback;

  ReadByteSwapHandler (ModbusSlaveHandler owner, int expectedBytes,
                       int address, int quantity, AddressBlock block,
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

        // checkByteCount is given expectedBytes. The count byte itself is checked against it only
        // when rejectZeroCount is set.
        owner.checkByteCount (message, 1, expectedBytes);
        // getByte(0) is the count byte the device sent. For example, with expectedBytes 8 a count
        // byte of 6 raises M101, but only when rejectZeroCount is set.
        if (owner.rejectZeroCount && message.getByte (0) != expectedBytes)
          ModbusErrors.throwError ("M101",
                                   "Wrong byte count in response: " +
                                       message.getByte (0) +
                                       " when expecting " + expectedBytes);
        // Data starts after the count byte, and exactly expectedBytes bytes are taken whatever the
        // count byte says.
        data = message.getBytes (1, expectedBytes);
        // The word-order swap is applied before the byte-order swap, and both change data in place
        // before it is stored.
        if (owner.device.isWordOrderSwapped ())
          Bytes.swapWords (data);
        if (owner.device.isByteOrderSwapped ())
          Bytes.swapBytes (data);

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
      // A failed check takes the place of the null error, so complete below reports it instead of
      // success.
      error = err;
    } // catch

    owner.complete (callback, error);
  } // handleResponse
} // ReadByteSwapHandler
