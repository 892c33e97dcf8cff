package uk.co.norrotec.util;

/**
 * Big-endian values in byte arrays, and reordering of bytes and bits in place
 */
public final class Bytes {

	private Bytes() {
	}

	/** @return the signed 16-bit value at offset */
	public static long getShort(byte[] b, int off) {
		return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
	}

	/** @return the signed 32-bit value at offset */
	public static long getInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
				| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	/** @return the 64-bit value at offset */
	public static long getLong(byte[] b, int off) {
		return (getInt(b, off) << 32) | (getInt(b, off + 4) & 0xffffffffL);
	}

	public static float getFloat(byte[] b, int off) {
		return Float.intBitsToFloat((int) getInt(b, off));
	}

	public static double getDouble(byte[] b, int off) {
		return Double.longBitsToDouble(getLong(b, off));
	}

	public static void putShort(short v, byte[] b, int off) {
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}

	public static void putInt(int v, byte[] b, int off) {
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	public static void putLong(long v, byte[] b, int off) {
		putInt((int) (v >> 32), b, off);
		putInt((int) v, b, off + 4);
	}

	public static void putFloat(float v, byte[] b, int off) {
		putInt(Float.floatToIntBits(v), b, off);
	}

	public static void putDouble(double v, byte[] b, int off) {
		putLong(Double.doubleToLongBits(v), b, off);
	}

	/** Swap the two bytes of each 16-bit word: A B C D becomes B A D C */
	public static void swapBytes(byte[] b) {
		for (int i = 0; i + 1 < b.length; i += 2) {
			byte t = b[i];
			b[i] = b[i + 1];
			b[i + 1] = t;
		}
	}

	/** Swap the two words of each 32-bit value: A B C D becomes C D A B */
	public static void swapWords(byte[] b) {
		for (int i = 0; i + 3 < b.length; i += 4) {
			byte t0 = b[i];
			byte t1 = b[i + 1];
			b[i] = b[i + 2];
			b[i + 1] = b[i + 3];
			b[i + 2] = t0;
			b[i + 3] = t1;
		}
	}

	/** Reverse the order of the bits in each byte: bit 0 becomes bit 7 */
	public static void reverseBits(byte[] b) {
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (Integer.reverse(b[i] & 0xff) >>> 24);
	}
}
