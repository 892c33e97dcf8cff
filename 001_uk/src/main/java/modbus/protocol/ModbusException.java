package modbus.protocol;

import java.io.IOException;

/**
 * Class that represents a Modbus error.
 * 
 */
public final class ModbusException extends Exception implements
		uk.co.norrotec.util.Helpable {

	/**
	 * The Modbus exception code.
	 */
	private final int errorCode;

	/**
	 * The detail of the error.
	 */
	private final String detail;

	/**
	 * For an error response we put "Error response: " in front of the error
	 * text from ModbusErrors.
	 */
	private final boolean fromResponse;

	/**
	 * The help ID for this exception.
	 */
	private final String helpId;

	static {
		// When the class loads, one instance is built and discarded, so
		// ModbusErrors.exceptionCode(0) runs at that time.
		new ModbusException(0, null, null, false);
	}

	/**
	 * Creates a new instance of {@link ModbusException}.
	 * 
	 * @param error
	 *            The exception code.
	 * @param id
	 *            The help ID; if null, it is derived from the exception code.
	 * @param message
	 *            The detail of the error.
	 * @param fromResponse
	 *            Whether the error came from an error response.
	 */
	private ModbusException(int error, String id, String message,
			boolean fromResponse) {
		this.errorCode = error;
		// The help ID is fixed at construction and never changes afterwards.
		helpId = ((id == null) ? ModbusErrors.exceptionCode(errorCode)
				: id);
		this.detail = message;
		this.fromResponse = fromResponse;
	}

	/**
	 * Creates a new instance of {@link ModbusException}, with the specified
	 * exception code and detail message. The error message is obtained from
	 * {@link ModbusErrors#exceptionText(int)}.
	 * 
	 * @param errorCode
	 *            The exception code.
	 * @param helpId
	 *            The ID of the help entry describing this error. If null, this
	 *            is derived from the errorCode.
	 * @param detail
	 *            The detail of the error.
	 */
	public ModbusException(int errorCode, String helpId, String detail) {
		this(errorCode, helpId, detail, false);
	}

	/**
	 * Creates a new instance of {@link ModbusException} with the specified
	 * exception code and no detail. The error message is obtained from
	 * {@link ModbusErrors#exceptionText(int)}.
	 * 
	 * @param errorCode
	 *            The exception code.
	 */
	public ModbusException(int errorCode) {
		this(errorCode, null, null, false);
	}

	/**
	 * Create the exception from an error response.
	 * 
	 * @param msg
	 *            The error response.
	 */
	public ModbusException(ModbusMessage msg) {
		// The exception code is the first byte of the error response's data.
		this(msg.getByte(0), null, null, true);
	}

	/**
	 * Creates a new instance of {@link ModbusException} from an
	 * {@link IOException}.
	 * 
	 * @param ex
	 *            The {@link IOException}.
	 */
	public ModbusException(IOException ex) {
		// I/O failures map to exception code 10. The help ID comes from a SerialException, or
		// otherwise is derived from the code.
		this(
				10,
				(ex instanceof uk.co.norrotec.io.SerialException) ? ((uk.co.norrotec.io.SerialException) ex)
						.getHelpId() : null, ex.getMessage());
	}

	/**
	 * Gets the detail of the error.
	 * 
	 * @return The detail of the error.
	 */
	public final String getDetail() {
		return detail;
	}

	@Override
	public final String getMessage() {
		// The result is an optional "Error response: " prefix, the code's text, then a newline and
		// the detail if there is one.
		String msg = "";
		if (fromResponse)
			msg += "Error response: ";
		msg += ModbusErrors.exceptionText(errorCode);
		if (detail != null)
			msg += "\n" + detail;
		return msg;
	}

	/**
	 * Gets the exception code.
	 * 
	 * @return The exception code.
	 */
	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public final String getHelpId() {
		return helpId;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class is final, so comparing classes exactly is the same as an instanceof check.
		if (obj.getClass() != getClass())
			return false;
		ModbusException otherEx = (ModbusException) obj;
		if (otherEx.errorCode != errorCode)
			return false;
		if (otherEx.fromResponse != fromResponse)
			return false;
		// Detail is not compared, so exceptions that differ only in detail are equal.
		if (otherEx.helpId.equals(helpId) != true)
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Equal instances share errorCode, so this hash agrees with equals.
		return errorCode;
	}

}
