package modbus.protocol;

import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.HIOException;

/**
 * Transport that frames Modbus messages with an MBAP header (transaction
 * identifier, protocol identifier, length and unit identifier).
 */
public class MbapCodec implements Transport {

	/**
	 * Time-out for the first byte of a message.
	 */
	private volatile int initialTimeout = 1000;
	/**
	 * Time-out for each following byte of a message.
	 */
	private volatile int followUpTimeout = 10;
	/**
	 * Maximum PDU size in bytes.
	 */
	private int maxPduSize = 0xfffe;

	private boolean stopped = false;
	
	/**
	 * Sends a message in an MBAP frame.
	 * 
	 * @param conn
	 *            The connection.
	 * @param msg
	 *            The message to send.
	 * @throws IOException
	 *             if an I/O error occurred.
	 */
	@Override
	public final void writeMessage(Connection conn, ModbusMessage msg)
			throws IOException {

		// Transaction ID is copied from message.
		// Protocol ID is always zero.
		byte[] pdu = msg.getData();
		// The frame is an 8-byte header followed by the data: transaction ID (2), protocol ID (2),
		// length (2), unit ID (1) and function code (1). For example, 4 data bytes give a 12-byte
		// frame.
		byte[] frame = new byte[pdu.length + 8];
		int transId = msg.getTransactionId();
		frame[0] = (byte) (transId >> 8);
		frame[1] = (byte) transId;
		frame[2] = 0;
		frame[3] = 0;
		// The length field counts the unit identifier, the function code
		// and the data.
		int lengthField = pdu.length + 2;
		// The length field is 16 bits, so at most 65533 data bytes fit. For example, 4 data bytes
		// give a length of 6.
		assert lengthField <= 65535 : lengthField;
		frame[4] = (byte) (lengthField >> 8);
		frame[5] = (byte) lengthField;
		frame[6] = (byte) msg.getSlaveId();
		frame[7] = (byte) msg.getFunctionCode();
		System.arraycopy(pdu, 0, frame, 8, pdu.length);

		// A timestamp is taken only when the message has a tracer, and it is taken just before the
		// bytes are written.
		if (msg.getTrace() != null)
			msg.timestamp();
		conn.write(frame, 0, frame.length);
	}

	/**
	 * Fills data from offset to the end. A time-out on the first byte is rethrown unchanged, so
	 * callers can treat it as "no message". A time-out after that is reported and thrown as a
	 * HIOException, with help ID S605 while reading the header and S601 while reading the
	 * body.
	 */
	private void readFully(Connection conn, TraceLogger trace, byte[] data,
			int offset, boolean expectingFirstByte) throws IOException,
			InterruptedException {

		int size = data.length - offset;
		// Only the first read uses the initial time-out. This flag is cleared after the first
		// successful read.
		boolean waitingForFirstByte = expectingFirstByte;
		while (size > 0) {
			try {
				int count;
				// The first byte uses the initial time-out, the rest the
				// follow-up time-out.
				count = conn.read(data, offset, size,
						waitingForFirstByte ? initialTimeout : followUpTimeout,
						waitingForFirstByte);

				offset += count;
				size -= count;
			} catch (InterruptedIOException ex) {
				if (waitingForFirstByte)
					throw ex;

				String message;
				if (expectingFirstByte)
					message = "Incomplete message: only "
							+ Integer.toString(offset) + " bytes";
				else
					message = "Incomplete message: only "
							+ Integer.toString(offset)
							+ " bytes when expecting "
							+ Integer.toString(data.length);
				String helpId = (expectingFirstByte ? "S605" : "S601");
				ModbusMessage.logError(trace, helpId, message, data, 0, offset);
				throw new HIOException(helpId, message);
			}
			waitingForFirstByte = false;
		}
	}

	private ModbusMessage readPdu(Connection conn, boolean expectResponse,
			TraceLogger trace) throws IOException, InterruptedException {

		// The header also holds the function code, so it is 8 bytes rather than the 7-byte MBAP
		// header.
		byte[] header = new byte[8];
		/*
		 * Read the header. The first byte is waited for with the initial
		 * time-out.
		 */
		readFully(conn, trace, header, 0, true);

		// Decode the MBAP header.
		int transId = ((header[0] & 0xff) << 8) | (header[1] & 0xff);
		int protocolId = ((header[2] & 0xff) << 8) | (header[3] & 0xff);
		int length = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
		int unitId = header[6] & 0xff;
		int functionCode = header[7] & 0xff;
		if (protocolId != 0) {
			String message = "Incorrect protocol identifier: "
					+ Integer.toString(protocolId);
			ModbusMessage.logError(trace, "S602", message, header, 0,
					header.length);
			throw new HIOException("S602", message);
		}

		// The length field includes the unit identifier and the
		// function code, the function-specific data follows.
		if (length < 2) {
			String message = "Length (" + Integer.toString(length)
					+ ") too small";
			ModbusMessage.logError(trace, "S603", message, header, 0,
					header.length);
			throw new HIOException("S603", message);
		}

		// What remains is the number of data bytes after the function code. For example, a length
		// field of 6 means 4 data bytes.
		length -= 2;

		// Read the function-specific data, if any.
		byte[] pdu = new byte[length + header.length];
		System.arraycopy(header, 0, pdu, 0, header.length);
		if (length > 0)
			readFully(conn, trace, pdu, header.length, false);

		// The PDU size is the function code plus the data. The check is made after the data has
		// been read, so the stream is left at the start of the next frame.
		if (length + 1 > maxPduSize) {
			String message = "PDU size ("
					+ Integer.toString(length + 1)
					+ " bytes) exceeds maximum ("
					+ Integer.toString(maxPduSize) + " bytes)";
			ModbusMessage.logError(trace, "S308", message, pdu, 0,
					length + header.length);
			throw new HIOException("S308", message);
		}

		// The message has been completely received.
		PduData pduData = new PduData();
		pduData.append(pdu, header.length, length);

		// If a response is expected but the message does not decode as one,
		// try to decode it as a request instead.
		ModbusMessage msg = new ModbusMessage(expectResponse, unitId, functionCode,
				transId, pduData.toBytes(), trace);
		try {
			msg.decode(false);
		} catch (ModbusException ex) {
			// The request decoding is used only if it succeeds. Otherwise the message that failed
			// to decode as a response is still completed and returned.
			if (expectResponse) {
				try {
					ModbusMessage request = new ModbusMessage(false, unitId,
							functionCode, transId, pduData.toBytes(), trace);
					request.decode(false);
					msg = request;
				} catch (ModbusException ex2) {
					// Keep the first message.
				}
			}
		}

		msg.complete();
		return msg;
	}

	/**
	 * Reads messages until a response arrives. Other messages are reported
	 * and discarded.
	 */
	@Override
	public final ModbusMessage readResponse(Connection conn, TraceLogger trace,
			ProtocolStats stats) throws IOException, InterruptedException {

		ModbusMessage msg;

		// Messages that are not responses are reported as ignored (S401) and the loop reads again.
		// A time-out on the first byte ends the loop by propagating.
		while (true) {
			msg = readPdu(conn, true, trace);
			if (msg.isResponse())
				break;
			ModbusMessage.reportIgnored(trace, "S401",
					"Unexpected");
		}
		return msg;
	}

	/**
	 * Reads the next message as a request.
	 */
	@Override
	public final ModbusMessage readRequest(Connection conn, TraceLogger trace,
			ProtocolStats stats) throws IOException, InterruptedException {

		return readPdu(conn, false, trace);
	}

	@Override
	public final boolean isConnected() {
		return true;
	}

	/**
	 * Sets the time-out for the first byte of a message.
	 * 
	 * @param milliseconds
	 *            The time-out.
	 */
	@Override
	public final void setTimeout(int milliseconds) {
		initialTimeout = milliseconds;
	}

	/**
	 * Sets the time-out for each following byte of a message.
	 * 
	 * @param timeout
	 *            The time-out.
	 */
	@Override
	public final void setEomTimeout(int timeout) {
		followUpTimeout = timeout;
	}
}
