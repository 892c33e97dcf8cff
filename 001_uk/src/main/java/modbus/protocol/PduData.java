package modbus.protocol;

import java.io.ByteArrayOutputStream;

/**
 * Growable buffer in which the data of a Modbus PDU are assembled. Words
 * are written big-endian, as Modbus sends them.
 */
public final class PduData {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public void writeByte(int value) {
		buffer.write(value);
	}

	public void writeShort(int value) {
		buffer.write(value >> 8);
		buffer.write(value);
	}

	public void writeBytes(byte[] data) {
		buffer.write(data, 0, data.length);
	}

	public void append(byte[] data, int offset, int length) {
		buffer.write(data, offset, length);
	}

	/**
	 * Replaces the content with the given bytes.
	 */
	public void load(byte[] data, int offset, int length) {
		buffer.reset();
		buffer.write(data, offset, length);
	}

	public byte[] toBytes() {
		return buffer.toByteArray();
	}
}
