package modbus.protocol;

/**
 * A Modbus PDU: the unit (slave) identifier, the function code and the data
 * that follow the function code, with the transaction identifier of the frame
 * that carried it (-1 where the framing has none).
 */
public final class ModbusMessage {

	/**
	 * True for a response, false for a request.
	 */
	private final boolean response;

	private final int slaveId;

	private final int functionCode;

	private final int transactionId;

	/**
	 * The data after the function code.
	 */
	private final byte[] data;

	private final TraceLogger trace;

	/**
	 * Read position used by seek and skip.
	 */
	private int position;

	/**
	 * Time (System.nanoTime) at which the message was sent or received.
	 */
	private long time;

	private TraceLog traceLog;

	/**
	 * Creates a message.
	 * 
	 * @param response
	 *            True if the message is a response, false if a request.
	 * @param slaveId
	 *            The unit identifier.
	 * @param functionCode
	 *            The function code, with bit 7 set for an exception response.
	 * @param transactionId
	 *            The transaction identifier, -1 for none.
	 * @param data
	 *            The data after the function code.
	 * @param trace
	 *            The trace logger, may be null.
	 */
	public ModbusMessage(boolean response, int slaveId, int functionCode,
			int transactionId, byte[] data, TraceLogger trace) {
		this.response = response;
		this.slaveId = slaveId;
		this.functionCode = functionCode;
		this.transactionId = transactionId;
		this.data = (data == null) ? new byte[0] : data;
		this.trace = trace;
		this.position = 0;
		this.time = System.nanoTime();
	}

	/**
	 * Checks that the data have the shape that the function code gives a
	 * request or a response.
	 * 
	 * @param strict
	 *            If true, a function code that is not known is refused too.
	 * @throws ModbusException
	 *             If the data do not decode.
	 */
	public void decode(boolean strict) throws ModbusException {
		int length = data.length;
		int expected;
		if (isException()) {
			if (!response)
				throw new ModbusException(1, "M001", "Exception code in request: function "
						+ functionCode);
			expected = 1;
		} else if (response) {
			switch (functionCode) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 23:
				checkMinLength(1);
				expected = 1 + getByte(0);
				break;
			case 5:
			case 6:
			case 15:
			case 16:
				expected = 4;
				break;
			default:
				if (strict)
					throw new ModbusException(1, null, "Function " + functionCode);
				return;
			}
		} else {
			switch (functionCode) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				expected = 4;
				break;
			case 15:
			case 16:
				checkMinLength(5);
				expected = 5 + getByte(4);
				break;
			default:
				if (strict)
					throw new ModbusException(1, null, "Function " + functionCode);
				return;
			}
		}
		checkLength(expected);
	}

	/**
	 * Marks the message as received and writes it to the trace.
	 */
	public void complete() {
		timestamp();
		if (trace != null)
			trace.logMessage(response ? "R" : "Q", describe());
	}

	/**
	 * Records the time at which the message is sent or received.
	 */
	public void timestamp() {
		time = System.nanoTime();
	}

	public long getTime() {
		return time;
	}

	public boolean isResponse() {
		return response;
	}

	public boolean isException() {
		return (functionCode & 0x80) != 0;
	}

	public int getSlaveId() {
		return slaveId;
	}

	public int getFunctionCode() {
		return functionCode;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public byte[] getData() {
		return data;
	}

	public int getDataLength() {
		return data.length;
	}

	public TraceLogger getTrace() {
		return trace;
	}

	public void setTraceLog(TraceLog traceLog) {
		this.traceLog = traceLog;
	}

	/**
	 * @return the unsigned byte at the offset within the data.
	 */
	public int getByte(int offset) {
		return data[offset] & 0xff;
	}

	/**
	 * @return the big-endian 16-bit word at the offset within the data.
	 */
	public int getWord(int offset) {
		return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
	}

	public byte[] getBytes(int offset, int count) {
		byte[] result = new byte[count];
		System.arraycopy(data, offset, result, 0, count);
		return result;
	}

	public void seek(int offset) {
		position = offset;
	}

	public void skip(int count) {
		position += count;
	}

	/**
	 * @throws ModbusException
	 *             if the data are not exactly the given length.
	 */
	public void checkLength(int length) throws ModbusException {
		if (data.length != length)
			ModbusErrors.throwError("M004", "Data length " + data.length
					+ " bytes when expecting " + length);
	}

	/**
	 * @throws ModbusException
	 *             if the data are shorter than the given length.
	 */
	public void checkMinLength(int length) throws ModbusException {
		if (data.length < length)
			ModbusErrors.throwError("M004", "Not enough data in message: "
					+ data.length + " bytes when expecting " + length);
	}

	/**
	 * @return a one-line description for the trace.
	 */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%d %02x %02x:", Integer.valueOf(transactionId),
				Integer.valueOf(slaveId), Integer.valueOf(functionCode)));
		for (int ix = 0; ix < data.length; ++ix)
			sb.append(String.format(" %02x", Integer.valueOf(data[ix] & 0xff)));
		return sb.toString();
	}

	@Override
	public String toString() {
		return describe();
	}

	/**
	 * Writes an error, with the bytes concerned, to the trace.
	 */
	public static void logError(TraceLogger trace, String helpId,
			String message, byte[] buffer, int offset, int length) {
		if (trace == null)
			return;
		StringBuilder sb = new StringBuilder(message);
		sb.append(":");
		for (int ix = offset; ix < offset + length; ++ix)
			sb.append(String.format(" %02x", Integer.valueOf(buffer[ix] & 0xff)));
		trace.logMessage("E", helpId + " " + sb);
	}

	/**
	 * Writes an error to the trace.
	 */
	public static void logError(TraceLogger trace, String helpId, String message) {
		if (trace != null)
			trace.logMessage("E", helpId + " " + message);
	}

	/**
	 * Writes a note of a message that was received and ignored to the trace.
	 */
	public static void reportIgnored(TraceLogger trace, String helpId,
			String message) {
		if (trace != null)
			trace.logMessage("W", helpId + " " + message + ": ignored");
	}
}
