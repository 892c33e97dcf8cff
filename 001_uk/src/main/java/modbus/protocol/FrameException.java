package modbus.protocol;

// A received frame is too short, fails the CRC check or does not parse
final class FrameException extends Exception
{
  /**
   * helpId travels with the message, so readFrame can report the failure later, after a different
   * frame start succeeds.
   */
  private final String helpId;

  FrameException (RtuProtocol handler, String helpId, String error)
  {
    super (error);

    this.helpId = helpId;
  } // constructor

  final String getHelpId ()
  {
    return (helpId);
  } // getHelpId
} // FrameException
