/*
 * Checks that Bytes writes and reads shorts, ints and longs big-endian and signed, and that it
 * reorders arrays in place.
 */
package uk.co.norrotec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BytesTest {

	@Test
	public void valuesAreBigEndianAndSigned() {
		byte[] b = new byte[8];
		Bytes.putShort((short) -2, b, 0);
		// (short) -2 is 0xfffe, high byte first; the other six bytes are untouched.
		assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xfe, 0, 0, 0, 0, 0, 0 }, b);
		assertEquals(-2, Bytes.getShort(b, 0));
		Bytes.putInt(0x80000001, b, 0);
		assertEquals(0x80000001, Bytes.getInt(b, 0));
		Bytes.putLong(0x0102030405060708L, b, 0);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, b);
		assertEquals(0x0102030405060708L, Bytes.getLong(b, 0));
		Bytes.putLong(-3L, b, 0);
		assertEquals(-3L, Bytes.getLong(b, 0));
	}

	@Test
	public void reorderingInPlace() {
		byte[] b = { 1, 2, 3, 4, 5, 6, 7, 8 };
		// swapBytes swaps each adjacent pair; swapWords then swaps the two-byte halves of each
		// four-byte group, so {2,1,4,3} becomes {4,3,2,1}.
		Bytes.swapBytes(b);
		assertArrayEquals(new byte[] { 2, 1, 4, 3, 6, 5, 8, 7 }, b);
		Bytes.swapWords(b);
		assertArrayEquals(new byte[] { 4, 3, 2, 1, 8, 7, 6, 5 }, b);
		byte[] bits = { 0x01, (byte) 0xb0 };
		// The whole bit sequence is mirrored: 0x01 becomes 0x80 and moves to the front, and 0xb0
		// (10110000) becomes 0x0d (00001101).
		Bytes.reverseBits(bits);
		assertArrayEquals(new byte[] { (byte) 0x80, 0x0d }, bits);
	}
}
