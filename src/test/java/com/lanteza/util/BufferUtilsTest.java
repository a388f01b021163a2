/*
 * Checks BufferUtils' big-endian reads on one buffer: byteArrayToInt wraps to a signed int,
 * byteArrayToLong stays unsigned at widths up to eight bytes, and byteArrayToString decodes C3 A9
 * as one UTF-8 character.
 */
package com.lanteza.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BufferUtilsTest {
	@Test
	public void readsBigEndianValuesAndText() {
		byte[] buf = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE, (byte) 0x80, 0x01, (byte) 0xC3, (byte) 0xA9};
		// FF FF FF FE read as a signed int is -2.
		assertEquals(-2, BufferUtils.byteArrayToInt(buf));
		assertEquals(0xFFFE80, BufferUtils.byteArrayToInt(buf, 2, 3));
		// With no length, four bytes are read from offset 3: FE 80 01 C3.
		assertEquals(0xFE8001C3, BufferUtils.byteArrayToInt(buf, 3));
		assertEquals(0xFFFFFFFEL, BufferUtils.byteArrayToLong(buf, 0, 4));
		assertEquals(0xFFFFFFFE8001C3L, BufferUtils.byteArrayToLong(buf, 0, 7));
		assertEquals(0xFFFFFFFE8001C3A9L, BufferUtils.byteArrayToLong(buf, 0, 8));
		assertEquals("\u00e9", BufferUtils.byteArrayToString(buf, 6, 2));
	}
}
