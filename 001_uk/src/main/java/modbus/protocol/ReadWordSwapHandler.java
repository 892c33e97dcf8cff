/*
 * Handles a register read response in the same way as the byte-swap handler. It checks the count,
 * takes expectedBytes data bytes after the count byte, and reorders them by the device's word and
 * byte order flags. Then it writes them to the device registers and ends with owner.complete,
 * which receives the callback and either null or the error.
 */
package modbus.protocol;

import uk.co.norrotec.util.Bytes;

// Handle a read response and store the (word) data.
final class ReadWordSwapHandler implements ResponseHandler
{
  private ModbusSlaveHandler owner;
  private int expectedBytes;
  private int address;
  private int quantity;
  private AddressBlock block;
  private ErrorListener callback;

  ReadWordSwapHandler (ModbusSlaveHandler owner, int expectedBytes,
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

        // checkByteCount is given expectedBytes. The count byte in the message is compared
        // separately, and only when rejectZeroCount is set.
        owner.checkByteCount (message, 1, expectedBytes);
        // For example, with expectedBytes 4 a count byte of 2 raises M101; without rejectZeroCount
        // the mismatch passes and 4 bytes are still taken.
        if (owner.rejectZeroCount && message.getByte (0) != expectedBytes)
          ModbusErrors.throwError ("M101",
                                   "Wrong byte count in response: " +
                                       message.getByte (0) +
                                       " when expecting " + expectedBytes);
        // Offset 1 skips the count byte, so data holds only register contents.
        data = message.getBytes (1, expectedBytes);
        // Words are swapped before bytes, both in place on data, so changing the order changes the
        // stored result when both flags are set.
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
      // A failed check replaces the null error, so the callback hears of it.
      error = err;
    } // catch

    owner.complete (callback, error);
  } // handleResponse
} // ReadWordSwapHandler
