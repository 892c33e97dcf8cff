package modbus.protocol;

// Helper methods for Modbus error codes and messages.
public final class ModbusErrors
{
  private ModbusErrors ()
  {
    // PRIVATE constructor to prevent instantiation
  } // constructor

  // Map a Modbus exception code to a message
  public static String exceptionText (int code)
  {
    String message;

    // Codes 7 and 9 are not listed and fall through to "Error code n", as do negative codes and
    // codes above 11.
    switch (code)
    {
      case 0:
        message = "OK";
        break;
      case 1:
        message = "Illegal function";
        break;
      case 2:
        message = "Illegal data address";
        break;
      case 3:
        message = "Illegal data value";
        break;
      case 4:
        message = "Server failure";
        break;
      case 5:
        message = "Acknowledge";
        break;
      case 6:
        message = "Server busy";
        break;
      case 8:
        message = "Memory parity error";
        break;
      case 10:
        message = "No path available to target";
        break;
      case 11:
        message = "Target device failed to respond";
        break;
      default:
        message = "Error code " + code;
    } // switch

    return (message);
  } // exceptionText

  // Map exception code to an error ID
  static String exceptionCode (int code)
  {
    String errorId;

    switch (code)
    {
      // Code 0 is not an error, so there is no ID.
      case 0:
        errorId = null;
        break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
      case 10:
      case 11:
        // The code is padded to two digits: code 2 gives "ME02" and code 10 gives "ME10".
        errorId = String.format ("ME%02d", code);
        break;
      default:
        errorId = "MEXX";
        break;
    } // switch

    return (errorId);
  } // exceptionCode

  // Throw an "M" family warning
  public static void throwWarning (String code, String message) throws
          ModbusException
  {
    // Always throws. It differs from throwError only in the first constructor argument, 2 here and
    // 3 there.
    throw new ModbusException (2, code, message);
  } // throwWarning

  // Throw an "M" family error
  public static void throwError (String code, String message) throws
          ModbusException
  {
    throw new ModbusException (3, code, message);
  } // throwError
} // ModbusErrors
