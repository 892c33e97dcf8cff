package modbus;

import java.io.IOException;
import java.io.InterruptedIOException;

import modbus.protocol.ModbusException;
import modbus.protocol.ModbusMessage;
import modbus.protocol.ProtocolStats;
import modbus.protocol.ReadState;
import modbus.protocol.TraceLogger;
import modbus.protocol.Transport;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.HIOException;

/**
 * The Transport for Modbus ASCII framing: a ':', the unit address, the
 * function code, the data and an LRC check byte, each byte as two hex
 * characters, then CR LF.
 */
public class AsciiProtocol implements Transport {

	/**
	 * Time-out in milliseconds for the first character of a frame.
	 */
	private volatile int firstTimeout = 1000;

	/**
	 * Time-out in milliseconds for each following character.
	 */
	private volatile int interCharTimeout = 1000;

	/**
	 * Most hex characters in a frame: 1 + 1 + 253 + 1 bytes.
	 */
	private static final int MAX_CHARS = 2 * 256;

	@Override
	public final void writeMessage(Connection port, ModbusMessage msg)
			throws IOException {
		byte[] data = msg.getData();
		byte[] body = new byte[data.length + 3];
		body[0] = (byte) msg.getSlaveId();
		body[1] = (byte) msg.getFunctionCode();
		System.arraycopy(data, 0, body, 2, data.length);
		body[body.length - 1] = (byte) lrc(body, 0, body.length - 1);

		byte[] frame = new byte[body.length * 2 + 3];
		frame[0] = ':';
		for (int ix = 0; ix < body.length; ++ix) {
			frame[1 + 2 * ix] = (byte) Character.toUpperCase(Character.forDigit(
					(body[ix] >> 4) & 0xf, 16));
			frame[2 + 2 * ix] = (byte) Character.toUpperCase(Character.forDigit(
					body[ix] & 0xf, 16));
		}
		frame[frame.length - 2] = '\r';
		frame[frame.length - 1] = '\n';

		if (msg.getTrace() != null)
			msg.timestamp();
		port.write(frame, 0, frame.length);
	}

	/**
	 * Reads one frame and returns its bytes, LRC included.
	 */
	private byte[] readFrame(Connection port, TraceLogger log,
			ProtocolStats stats) throws IOException {
		byte[] one = new byte[1];
		StringBuilder hex = new StringBuilder();
		ReadState state = ReadState.start;
		boolean first = true;
		while (state != ReadState.done) {
			try {
				port.read(one, 0, 1, first ? firstTimeout : interCharTimeout,
						first);
			} catch (InterruptedIOException ex) {
				// No frame has begun: the caller sees a plain time-out.
				if (state == ReadState.start)
					throw ex;
				throw error(log, stats, "S505", "Incomplete message: "
						+ hex.length() + " characters");
			}
			char c = (char) (one[0] & 0xff);
			switch (state) {
			case start:
				// Characters before the ':' are skipped.
				if (c == ':') {
					state = ReadState.inBody;
					first = false;
				}
				break;
			case inBody:
				if (c == ':')
					hex.setLength(0);
				else if (c == '\r')
					state = ReadState.crRead;
				else if (Character.digit(c, 16) < 0)
					throw error(log, stats, "S506", "Invalid character " + (int) c);
				else if (hex.length() >= MAX_CHARS)
					throw error(log, stats, "S503", "Message too long (> "
							+ MAX_CHARS + " characters)");
				else
					hex.append(c);
				break;
			case crRead:
				if (c != '\n')
					throw error(log, stats, "S507", "No LF after CR");
				state = ReadState.done;
				break;
			default:
				break;
			}
		}
		if (hex.length() % 2 != 0)
			throw error(log, stats, "S506", "Odd number of hex characters");
		byte[] frame = new byte[hex.length() / 2];
		for (int ix = 0; ix < frame.length; ++ix)
			frame[ix] = (byte) Integer.parseInt(hex.substring(2 * ix, 2 * ix + 2), 16);
		// Unit address, function code and LRC at least.
		if (frame.length < 3)
			throw error(log, stats, "S502", "Message too short (" + frame.length
					+ " bytes)");
		int computed = lrc(frame, 0, frame.length - 1);
		if ((frame[frame.length - 1] & 0xff) != computed)
			throw error(log, stats, "S501", String.format(
					"LRC failed: %02x instead of %02x", frame[frame.length - 1] & 0xff,
					computed));
		return frame;
	}

	private static HIOException error(TraceLogger log, ProtocolStats stats,
			String helpId, String message) {
		ModbusMessage.logError(log, helpId, message);
		if (stats != null)
			stats.incrementErrors();
		return new HIOException(helpId, message);
	}

	/**
	 * Decodes a frame as a request or as a response; a frame that does not
	 * decode as the one is tried as the other.
	 */
	private ModbusMessage decode(byte[] frame, boolean response, TraceLogger log) {
		int unit = frame[0] & 0xff;
		int function = frame[1] & 0xff;
		byte[] data = new byte[frame.length - 3];
		System.arraycopy(frame, 2, data, 0, data.length);
		if ((function & 0x80) != 0)
			response = true;
		ModbusMessage msg = new ModbusMessage(response, unit, function, -1, data,
				log);
		try {
			msg.decode(false);
		} catch (ModbusException ex) {
			ModbusMessage other = new ModbusMessage(!response, unit, function, -1,
					data, log);
			try {
				other.decode(false);
				msg = other;
			} catch (ModbusException ex2) {
				// Keep the first reading.
			}
		}
		msg.complete();
		return msg;
	}

	@Override
	public final ModbusMessage readRequest(Connection port, TraceLogger log,
			ProtocolStats stats) throws IOException {
		while (true) {
			ModbusMessage msg = decode(readFrame(port, log, stats), false, log);
			if (!msg.isResponse())
				return msg;
			ModbusMessage.reportIgnored(log, "S401", "Unexpected");
		}
	}

	@Override
	public final ModbusMessage readResponse(Connection port, TraceLogger log,
			ProtocolStats stats) throws IOException {
		while (true) {
			ModbusMessage msg = decode(readFrame(port, log, stats), true, log);
			if (msg.isResponse())
				return msg;
			ModbusMessage.reportIgnored(log, "S401", "Unexpected");
		}
	}

	@Override
	public final boolean isConnected() {
		return false;
	}

	@Override
	public final void setTimeout(int ms) {
		firstTimeout = ms;
	}

	/**
	 * Sets the time-out for each character after the first, as the RTU
	 * framing does.
	 */
	@Override
	public final void setEomTimeout(int ms) {
		interCharTimeout = ms;
	}

	/**
	 * @return the LRC of the bytes: the two's complement of their sum.
	 */
	static int lrc(byte[] data, int offset, int length) {
		int sum = 0;
		for (int ix = offset; ix < offset + length; ++ix)
			sum += data[ix] & 0xff;
		return (-sum) & 0xff;
	}
}
