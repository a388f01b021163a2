package com.lanteza.wms.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanteza.wms.media.h264.H264CodecConfigInfo;
import com.lanteza.wms.media.h264.H264Utils;
import com.lanteza.wms.media.h265.H265CodecConfigInfo;
import com.lanteza.wms.media.h265.H265Utils;

import org.junit.Test;

public class CodecConfigTest {
	/**
	 * Two hex digits make one byte; an odd last digit is dropped.
	 */
	private static byte[] hex(String s) {
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	@Test
	public void decodeAVCC() {
		// avcC from libx264, 854x480 at 25 frames a second, High profile (its SPS holds 00 00 03)
		H264CodecConfigInfo info = H264Utils.decodeAVCC(hex("0164001effe1001a6764001eacd940d83de6f011000003000100000300320f162d9601000668ebe3cb22c0fdf8f800"), 0);
		assertEquals(854, info.displayWidth);
		assertEquals(480, info.displayHeight);
		// The delta of 0 requires exactly 25.0.
		assertEquals(25.0, info.frameRate, 0);

		// by hand: a Baseline SPS of 176x144 without VUI, so without timing info
		info = H264Utils.decodeAVCC(hex("0142c01effe100086742c01eda0b139000"), 0);
		assertEquals(176, info.displayWidth);
		assertEquals(144, info.displayHeight);
		// Without timing info the frame rate is 0, not an error.
		assertEquals(0.0, info.frameRate, 0);

		// This record gives null rather than an info with zero fields.
		assertNull(H264Utils.decodeAVCC(hex("0142c01effe000"), 0));
	}

	@Test
	public void decodeHVCC() {
		// hvcC from libx265, 854x480 (coded 856 wide), Main profile, level 90: VPS, SPS and PPS;
		// its avgFrameRate (bytes 19-20) was 0 and is set here to 25 * 256
		byte[] hvcc = hex("0101600000009000000000005af000fcfdf8f819000f03a00001001840010c01ffff01600000030090000003000003005a959809a10001002a42010101600000030090000003000003005aa006b201e1d796566924caf0168080000003008000000c84a2000100074401c172b46240");
		H265CodecConfigInfo info = H265Utils.decodeHVCC(hvcc, 0, hvcc.length);
		assertEquals(1, info.getProfile());
		assertEquals(90, info.getLevel());
		// The display width is 854, not the coded 856, so cropping has to be applied.
		assertEquals(854, info.getDisplayWidth());
		assertEquals(480, info.getDisplayHeight());
		// Passing relies on avgFrameRate being 25 * 256 = 6400, in 256ths of a frame a second.
		assertEquals(25.0, info.getFrameRate(), 0);
	}
}
