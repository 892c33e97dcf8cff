/*
 * Checks that a response repeats its request's address and data, raising M109 or M111 on a
 * mismatch, then passes the outcome to owner.complete. The checks run only when rejectZeroCount is
 * set; otherwise any response without a transport exception counts as success.
 */
package modbus.protocol;

import java.util.Arrays;

final class ReadVerifyHandler implements ResponseHandler
{
  private ModbusSlaveHandler owner;
  private int address;
  private ErrorListener callback;

  ReadVerifyHandler (ModbusSlaveHandler owner, int address,
                     ErrorListener callback)
  {
    this.owner = owner;
    this.address = address;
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
          // The message is positioned by the request's data length before the address word is
          // read.
          message.seek (response.getRequest ().getDataLength ());
          if (message.getWord (0) != address)
            ModbusErrors.throwError ("M109",
                                     "Wrong address in response: " +
                                         message.getWord (0) +
                                         " instead of " + address);

          // The whole request data must equal the response data byte for byte; any difference
          // raises M111.
          if (!Arrays.equals (response.getRequest ().getData (),
                              message.getData ()))
            ModbusErrors.throwError ("M111",
                                     "Wrong value in response");
        } // verify response
      } // if response OK
    } // try
    catch (ModbusException err)
    {
      error = err;
    } // catch

    owner.complete (callback, error);
  } // handleResponse
} // ReadVerifyHandler
