/*
 * Frames Modbus messages for an RTU serial link. writeMessage puts the slave id and function code
 * in front of a message's data and a CRC after it. Both read methods share readFrame, which
 * gathers bytes from the connection in chunks and, after each chunk, asks parseFrame to find a run
 * of bytes whose CRC matches and that decodes. The first-byte and inter-byte timeouts, which other
 * threads may change, decide when a read gives up and when a frame is over. The parse error from
 * each chunk is kept, so a failure reports the error for the bytes actually received.
 */
package modbus.protocol;

import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.HIOException;
import uk.co.norrotec.io.OverrunException;

// The Transport implementation for RTU framing with a CRC-16 check.
public class RtuProtocol implements Transport
{
  /**
   * Volatile because setTimeout and setEomTimeout may run on another thread while readFrame is
   * waiting on the connection.
   */
  private volatile int firstTimeout;
  /**
   * Every read after the first chunk uses this timeout, and a timeout there is taken as the end of
   * the frame.
   */
  private volatile int interByteTimeout;
  private int maxPduSize;
  private boolean ignoreCrc;

  public RtuProtocol ()
  {
    // These defaults are passed straight to Connection.read, so they are in whatever unit it takes
    // for a timeout.
    firstTimeout = 1000;
    interByteTimeout = 100;
    // Checked during reading against the total received less three bytes, which are the slave id
    // and the two CRC bytes.
    maxPduSize = 65534;
    ignoreCrc = false;
  } // constructor

  @Override
  public final void writeMessage (Connection connection,
                                  ModbusMessage message)
          throws IOException
  {
    byte[] pdu = message.getData ();
    // For example, 4 data bytes give an 8-byte frame: slave id, function code, the 4 bytes, then a
    // CRC over the first 6 bytes sent low byte first.
    byte[] adu = new byte[pdu.length + 4];
    int crc;

    adu[0] = (byte) message.getSlaveId ();
    adu[1] = (byte) message.getFunctionCode ();
    System.arraycopy (pdu, 0, adu, 2, pdu.length);
    crc = crc16 (adu, 0, pdu.length + 2);
    adu[pdu.length + 2] = (byte) crc;
    adu[pdu.length + 3] = (byte) (crc >> 8);

    // The send time is recorded only when the message is being traced.
    if (message.getTrace () != null)
      message.timestamp ();

    connection.write (adu, 0, adu.length);
  } // writeMessage

  private static void reportError (ProtocolStats stats)
  {
    if (stats != null)
    {
      stats.incrementResponses ();
      stats.recordByte (130);
    } // if
  } // reportError

  /**
   * start[k] is the buffer offset where chunk k began, so start[index] is the number of bytes
   * held. errors[k] and helpIds[k] hold the failure from parsing the whole buffer as it stood
   * after k+1 chunks.
   */
  private ModbusMessage readFrame (Connection conn, boolean isQuery,
                                   TraceLogger tracer, ProtocolStats stats)
          throws IOException
  {
    byte[] buffer = new byte[65537];
    int[] start = new int[buffer.length];
    String[] errors = new String[buffer.length];
    String[] helpIds = new String[buffer.length];
    int index = 0;
    int offset;
    String helpId = "";
    String error = "";

    start[0] = 0;
    while (true)
    {
      assert index < start.length;
      assert start[index] >= index;

      // The buffer is full and no frame has parsed; index cannot be 0 here because start[0] is 0,
      // so an earlier entry can take the overflow error.
      if (start[index] >= buffer.length)
      {
        assert index != 0;
        helpIds[index - 1] = "S503";
        errors[index - 1] =
                "Message too long (> " + buffer.length +
                        " bytes)";
        break;
      } // if

      try
      {
        // The first read waits up to firstTimeout with a true final argument, and later reads wait
        // only interByteTimeout; each read fills from the end of the data held so far.
        int bytesRead =
                conn.read (buffer, start[index],
                           buffer.length - start[index],
                           index == 0 ? firstTimeout :
                                       interByteTimeout, index == 0);

        assert bytesRead > 0;
        offset = bytesRead;
      } // try
      catch (InterruptedIOException ex)
      {
        // A timeout before any byte goes back to the caller; after some bytes it ends the frame,
        // and the last parse error is reported below.
        if (index == 0)
          throw ex;

        break;
      } // catch
      catch (HIOException ex)
      {
        helpId = ex.getContext ();
        error = ex.getMessage ();
        if (index != 0)
        {
          ModbusMessage.logError (tracer, helpId, error, buffer, 0, start[index]);
        }
        else
        {
          ModbusMessage.logError (tracer, helpId, error);
        } // else
        // An overrun is counted as an error, and any other I/O failure is counted as a bad
        // response; both are rethrown after logging.
        if (ex instanceof OverrunException)
        {
          if (stats != null)
          {
            stats.incrementErrors ();
            stats.recordByte (144);
          } // if
        } // if
        else
          reportError (stats);

        throw ex;
      } // catch

      assert offset > 0;
      assert index + 1 < start.length;

      start[index + 1] = start[index] + offset;
      ++index;
      assert index < start.length;
      assert start[index] >= index;

      // For example, with maxPduSize 10, holding 14 bytes gives a PDU of 11 and fails with S308,
      // even if a later byte would have completed a frame.
      if (start[index] - 3 > maxPduSize)
      {
        error = "PDU size (" + (start[index] - 3) +
                " bytes) exceeds maximum (" +
                maxPduSize +
                " bytes)";
        ModbusMessage.logError (tracer, "S308", error, buffer, 0, start[index]);
        reportError (stats);
        throw new HIOException ("S308", error);
      } // if

      // Try each possible frame start, earliest first
      for (offset = 0; offset < index; ++offset)
      {
        try
        {
          // Example: chunks of 3 and 8 bytes give start 0, 3, 11; at index 2 the frame is tried as
          // bytes 0 to 10, then 3 to 10, so leading noise is dropped one chunk at a time.
          ModbusMessage message =
                  parseFrame (buffer, start[offset], start[index] -
                                                             start[offset],
                              isQuery, tracer);
          // A frame found at a later start means the bytes before it were not part of it. They are
          // logged with the error recorded when the buffer ended at start[offset], and counted as
          // a bad response.
          if (offset != 0)
          {
            ModbusMessage.logError (tracer, helpIds[offset - 1], errors[offset - 1],
                                    buffer, 0,
                                    start[offset]);
            reportError (stats);
          } // if

          if (stats != null)
          {
            stats.incrementRequests ();
            if (message.isException ())
            {
              // Exception responses from slave id 0 are recorded with a different value from those
              // of other slaves.
              int flags = 128;

              if (message.getSlaveId () == 0)
                flags = 192;

              stats.recordByte (flags);
            } // if
          } // if

          // The message is completed before it leaves the reader.
          message.complete ();
          return message;
        } // try
        catch (FrameException e)
        {
          // Only the failure of the whole buffer is kept, since that is what is reported if no
          // later chunk makes a frame.
          if (offset == 0)
          {
            errors[index - 1] = e.getMessage ();
            helpIds[index - 1] = e.getHelpId ();
          } // if
        } // catch
      } // for offset
    } // forever

    // message overflow or timeout
    if (index != 0)
    {
      // index is never 0 here: a timeout on the first read has already been rethrown, and overflow
      // needs at least one chunk. So the last entry holds S503 or the parse error from the final
      // pass.
      ModbusMessage.logError (tracer, helpIds[index - 1], errors[index - 1], buffer,
                              0, start[index]);
      reportError (stats);
    } // if

    throw new HIOException (helpIds[index - 1], errors[index - 1]);
  } // readFrame

  @Override
  public final ModbusMessage readRequest (Connection conn,
                                          TraceLogger tracer,
                                          ProtocolStats stats)
          throws IOException
  {
    while (true)
    {
      // Only frames that parse as requests are returned. An exception response is logged as S401
      // and reading starts again.
      ModbusMessage message = readFrame (conn, true, tracer, stats);

      if (!message.isException ())
        return message;

      // The ignored frame is logged and the loop waits for the next frame with a fresh buffer.
      ModbusMessage.reportIgnored (tracer, "S401", "Unexpected");
    } // forever
  } // readRequest

  @Override
  public final ModbusMessage readResponse (Connection conn,
                                           TraceLogger tracer,
                                           ProtocolStats stats)
          throws IOException
  {
    return (readFrame (conn, false, tracer, stats));
  } // readResponse

  @Override
  public final boolean isConnected ()
  {
    return false;
  } // isConnected

  @Override
  public final void setTimeout (int value)
  {
    firstTimeout = value;
  } // setTimeout

  @Override
  public final void setEomTimeout (int value)
  {
    interByteTimeout = value;
  } // setEomTimeout

  private ModbusMessage parseFrame (byte[] buffer, int start, int length,
                                    boolean isQuery, TraceLogger tracer) throws FrameException
  {
    String error = "";
    String helpId = "";
    PduData pdu;

    ModbusMessage message = null;

    // Four bytes are the least a frame can hold: slave id, function code and two CRC bytes.
    if (length < 4)
    {
      error = "Message too short (" + length + " bytes)";
      helpId = "S502";
      throw new FrameException (this, helpId, error);
    } // if

    // The CRC is sent low byte first, so trailing bytes 0x34 0x12 read as 0x1234.
    int received =
            (buffer[start + length - 1] & 0xFF) << 8 |
                    buffer[start + length - 2] & 0xFF;
    int computed = crc16 (buffer, start, length - 2);

    if (received != computed)
    {
      error = String.format ("CRC failed: %02x %02x instead of %02x %02x",
                             buffer[start + length - 2],
                             buffer[start + length - 1], computed & 0xFF, computed >> 8 & 0xFF);
      helpId = "S501";
      throw new FrameException (this, helpId, error);
    } // if

    int unit = buffer[start] & 0xFF;
    int function = buffer[start + 1] & 0xFF;

    pdu = new PduData ();
    // The PDU data is the bytes between the function code and the CRC, which is why four is
    // subtracted from the length.
    pdu.load (buffer, start + 2, length - 4);

    // A set high bit in the function code marks an exception response, so it is parsed as a
    // response even when a query is expected; readRequest then drops it.
    if (isQuery && (function & 0x80) != 0)
      isQuery = false;

    try
    {
      // The first argument is the inverse of isQuery, so a query is built with false and a
      // response with true.
      message =
              new ModbusMessage (!isQuery, unit, function, -1,
                                 pdu.toBytes (), tracer);

      message.decode (false);
    } // try
    catch (ModbusException e)
    {
      // A frame that does not parse as a query may still be
      // valid when parsed unflagged, so try again that way.

      if (isQuery)
      {
        try
        {
          message =
                  new ModbusMessage (true, unit, function, -1,
                                     pdu.toBytes (), tracer);

          message.decode (false);
          return (message);
        } // try
        catch (ModbusException f)
        {
          // Fall through and report the original error
        } // catch
      } // if

      // When both attempts fail, the caller sees the error from the first parse, not from the
      // retry.
      throw new FrameException (this, e.getHelpId (), e.getDetail ());
    } // catch

    return (message);
  } // parseFrame

  /**
   * The CRC-16 used by Modbus RTU. It starts at 0xFFFF, each byte is XORed into the low bits, and
   * eight right shifts follow, each XORing the reflected polynomial 0xA001 when the bit shifted
   * out is set.
   */
  private static int crc16 (byte[] data, int offset, int length)
  {
    int code = 0xFFFF;

    while (length-- > 0)
    {
      code = code ^ data[offset++] & 0xFF;

      for (int index = 0; index < 8; index++)
      {
        if ((code & 0x01) != 0)
          code = code >> 1 ^ 0xA001;
        else
          code = code >> 1;
      } // for index
    } // while

    return (code);
  } // crc16
} // RtuProtocol
