/*
 * Gets the profile, level and average frame rate from the fixed bytes of an hvcC. It then scans
 * the NAL arrays for the first SPS and takes its width and height, with the conformance window
 * subtracted. Scanning stops at that first SPS.
 */
package com.lanteza.wms.media.h265;

import com.lanteza.wms.media.h264.NalBitReader;

public class H265Utils {
	private static final int NAL_SPS = 33;

	/**
	 * Decodes an hvcC payload (HEVCDecoderConfigurationRecord): its profile, level and avgFrameRate,
	 * and the display size of its first SPS, the conformance window taken off.
	 */
	public static H265CodecConfigInfo decodeHVCC(byte[] data, int offset, int len) {
		H265CodecConfigInfo info = new H265CodecConfigInfo();
		// Byte 1 packs profile space, tier and profile, and the low five bits are the profile.
		info.setProfile(data[offset + 1] & 0x1F);
		info.setLevel(data[offset + 12] & 0xFF);
		// avgFrameRate counts frames per 256 seconds, so 7680 gives 30.0.
		int avgFrameRate = ((data[offset + 19] & 0xFF) << 8) | (data[offset + 20] & 0xFF);
		info.setFrameRate(avgFrameRate / 256.0);

		// Each array holds a byte with the NAL type in its low six bits, a 16-bit count, and then
		// NALs that each have a 16-bit length.
		int numOfArrays = data[offset + 22] & 0xFF;
		int pos = offset + 23;
		// The end-of-payload check runs only between arrays, not between NALs.
		for (int i = 0; i < numOfArrays && pos < offset + len; i++) {
			int nalType = data[pos] & 0x3F;
			int numNalus = ((data[pos + 1] & 0xFF) << 8) | (data[pos + 2] & 0xFF);
			pos += 3;
			for (int j = 0; j < numNalus; j++) {
				int nalLength = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
				pos += 2;
				if (nalType == NAL_SPS) {
					// skip the two-byte NAL header
					decodeSPS(new NalBitReader(data, pos + 2, nalLength - 2), info);
					return info;
				}
				pos += nalLength;
			}
		}
		return info;
	}

	private static void decodeSPS(NalBitReader bits, H265CodecConfigInfo info) {
		bits.skip(4); // sps_video_parameter_set_id
		int maxSubLayersMinus1 = (int) bits.u(3);
		bits.skip(1); // sps_temporal_id_nesting_flag

		// profile_tier_level: the general profile and level, then the sub-layers'
		bits.skip(96);
		boolean[] subLayerProfile = new boolean[maxSubLayersMinus1];
		boolean[] subLayerLevel = new boolean[maxSubLayersMinus1];
		for (int i = 0; i < maxSubLayersMinus1; i++) {
			subLayerProfile[i] = bits.u(1) == 1;
			subLayerLevel[i] = bits.u(1) == 1;
		}
		if (maxSubLayersMinus1 > 0)
			bits.skip(2 * (8 - maxSubLayersMinus1));
		for (int i = 0; i < maxSubLayersMinus1; i++) {
			if (subLayerProfile[i])
				bits.skip(88);
			if (subLayerLevel[i])
				bits.skip(8);
		}

		bits.ue(); // sps_seq_parameter_set_id
		int chromaFormatIdc = bits.ue();
		// Separate colour planes count as format 0, which gives crop units of 1.
		if (chromaFormatIdc == 3 && bits.u(1) == 1) // separate_colour_plane_flag
			chromaFormatIdc = 0;
		// Given in luma samples, unlike the macroblocks H.264 uses.
		int width = bits.ue();
		int height = bits.ue();
		if (bits.u(1) == 1) { // conformance_window_flag
			int subWidthC = (chromaFormatIdc == 1 || chromaFormatIdc == 2) ? 2 : 1;
			int subHeightC = chromaFormatIdc == 1 ? 2 : 1;
			// For 4:2:0 the units are 2, so a bottom offset of 4 trims 1088 to 1080.
			width -= subWidthC * (bits.ue() + bits.ue());
			height -= subHeightC * (bits.ue() + bits.ue());
		}
		info.setDisplayWidth(width);
		info.setDisplayHeight(height);
	}
}
