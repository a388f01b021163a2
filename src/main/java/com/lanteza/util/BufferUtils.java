/*
 * Decodes big-endian integers and UTF-8 text from byte arrays; the int forms read four bytes
 * unless told otherwise.
 */
package com.lanteza.util;

import java.nio.charset.StandardCharsets;

public class BufferUtils {
	public static int byteArrayToInt(byte[] buf) {
		return byteArrayToInt(buf, 0, 4);
	}

	public static int byteArrayToInt(byte[] buf, int off) {
		return byteArrayToInt(buf, off, 4);
	}

	public static int byteArrayToInt(byte[] buf, int off, int len) {
		// The cast keeps the low 32 bits, so the bytes FF FF FF FE give -2.
		return (int) byteArrayToLong(buf, off, len);
	}

	// big-endian, unsigned when len is under 8
	public static long byteArrayToLong(byte[] buf, int off, int len) {
		long value = 0;
		for (int i = 0; i < len; i++) {
			// Masking with 0xFF stops sign extension, so the bytes 01 02 give 258.
			value = (value << 8) | (buf[off + i] & 0xFF);
		}
		return value;
	}

	public static String byteArrayToString(byte[] buf, int off, int len) {
		return new String(buf, off, len, StandardCharsets.UTF_8);
	}
}
