/*
 * Feeds hand-built box payloads to MP4Utils through the in-memory reader. The esds cases use
 * one-byte and four-byte descriptor sizes and the optional dependsOn and URL fields, and the dOps
 * case has a negative output gain.
 */
package com.lanteza.wms.mediareader.h264.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanteza.io.ByteArrayReader;
import com.lanteza.wms.mediareader.h264.atom.DOPSData;
import com.lanteza.wms.mediareader.h264.atom.ESDSData;

import org.junit.Test;

public class MP4UtilsTest {
	/**
	 * Takes ints so that bytes above 0x7F can be written plainly; the cast keeps the low eight
	 * bits.
	 */
	private static ByteArrayReader reader(int... bytes) {
		byte[] buf = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			buf[i] = (byte) bytes[i];
		return new ByteArrayReader(buf);
	}

	@Test
	public void parseESDSWithOneByteSizes() throws Exception {
		// The trailing 06 descriptor is left unread, because parsing ends after the decoder
		// specific info.
		ESDSData esds = MP4Utils.parseESDS(reader(0, 0, 0, 0,
				0x03, 0x19, 0x00, 0x01, 0x00,
				0x04, 0x11, 0x40, 0x15, 0x00, 0x00, 0x00, 0x00, 0x01, 0xF4, 0x00, 0x00, 0x01, 0xF4, 0x00,
				0x05, 0x02, 0x11, 0x90,
				0x06, 0x01, 0x02));
		assertEquals(1, esds.esId);
		assertEquals(0x40, esds.objectTypeIndication);
		// 00 01 F4 00 is 128000.
		assertEquals(128000, esds.avgBitrate);
		assertArrayEquals(new byte[]{0x11, (byte) 0x90}, esds.decoderSpecificInfo);
	}

	@Test
	public void parseESDSWithFourByteSizesAndDependsOnAndURL() throws Exception {
		// Flags C0 set both dependsOn and URL: after ES id 2 come dependsOn 00 01 and a three-byte
		// URL, and these must be skipped for the 04 tag to line up.
		ESDSData esds = MP4Utils.parseESDS(reader(0, 0, 0, 0,
				0x03, 0x80, 0x80, 0x80, 0x29, 0x00, 0x02, 0xC0, 0x00, 0x01, 0x03, 'a', 'b', 'c',
				0x04, 0x80, 0x80, 0x80, 0x15, 0x40, 0x15, 0x00, 0x00, 0x00, 0x00, 0x01, 0xF4, 0x00, 0x00, 0x01, 0xF4, 0x00,
				0x05, 0x80, 0x80, 0x80, 0x02, 0x12, 0x10));
		assertEquals(2, esds.esId);
		assertEquals(0x40, esds.objectTypeIndication);
		assertArrayEquals(new byte[]{0x12, 0x10}, esds.decoderSpecificInfo);
	}

	@Test
	public void parseDOPSWithANegativeGain() throws Exception {
		// Pre-skip 01 38 is 312, rate 00 00 BB 80 is 48000, and gain FF 00 as a signed short is
		// -256.
		DOPSData dops = MP4Utils.parseDOPS(reader(0, 2, 0x01, 0x38, 0x00, 0x00, 0xBB, 0x80, 0xFF, 0x00, 0x00));
		assertEquals(2, dops.outputChannelCount);
		assertEquals(312, dops.preSkip);
		assertEquals(48000, dops.inputSampleRate);
		assertEquals(-256, dops.outputGain);
		assertEquals(0, dops.channelMappingFamily);
	}
}
