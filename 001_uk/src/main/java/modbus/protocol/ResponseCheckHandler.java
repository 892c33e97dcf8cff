/*
 * Checks a response that should repeat the starting address and the count of its request, raising
 * M109 or M110 on a mismatch. It then passes the result to owner.complete with the callback. When
 * rejectZeroCount is false the fields are not checked, and only a transport exception counts as a
 * failure.
 */
package modbus.protocol;

final class ResponseCheckHandler implements ResponseHandler
{
  private ModbusSlaveHandler owner;
  private int address;
  private int count;
  private ErrorListener callback;

  ResponseCheckHandler (ModbusSlaveHandler owner, int address, int count,
                        ErrorListener callback)
  {
    this.owner = owner;
    this.address = address;
    this.count = count;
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

        if (owner.rejectZeroCount)
        {
          // After this seek, word 0 is compared with the expected address and word 2 with the
          // expected count.
          message.seek (4);
          if (message.getWord (0) != address)
            ModbusErrors.throwError ("M109",
                                     "Wrong address in response: " +
                                         message.getWord (0) +
                                         " instead of " + address);

          if (message.getWord (2) != count)
            ModbusErrors.throwError ("M110",
                                     "Wrong count in response: " +
                                         message.getWord (2) + " instead of " +
                                         count);
        } // verify response
      } // if response OK
    } // try
    catch (ModbusException err)
    {
      // A failed check replaces the null error, so complete reports it instead of success.
      error = err;
    } // catch

    owner.complete (callback, error);
  } // handleResponse
} // ResponseCheckHandler
