/*
 * Gets the display size and frame rate from an avcC. It walks the exp-Golomb fields of the first
 * SPS with NalBitReader, parsing the fields that come before the ones it needs and stopping after
 * the VUI timing info.
 */
package com.lanteza.wms.media.h264;

public class H264Utils {
	/**
	 * Decodes the first SPS of an avcC payload (AVCDecoderConfigurationRecord): the display size,
	 * frame cropping taken off, and the frame rate of the VUI's timing info (0 without it).
	 * Returns null when the record holds no SPS.
	 */
	public static H264CodecConfigInfo decodeAVCC(byte[] data, int offset) {
		// avcC bytes 0-4 hold the version, profile, compatibility, level and length size. The low
		// five bits of byte 5 count the SPSs.
		int spsCount = data[offset + 5] & 0x1F;
		if (spsCount == 0)
			return null;
		// A big-endian 16-bit length, with the SPS starting at offset+8.
		int spsLength = ((data[offset + 6] & 0xFF) << 8) | (data[offset + 7] & 0xFF);
		// skip the one-byte NAL header
		NalBitReader bits = new NalBitReader(data, offset + 9, spsLength - 1);

		int profileIdc = (int) bits.u(8);
		bits.skip(16); // constraint flags, level_idc
		bits.ue(); // seq_parameter_set_id
		int chromaFormatIdc = 1;
		boolean separateColourPlane = false;
		// Only these profiles carry chroma_format_idc and the scaling-matrix fields; every other
		// profile keeps the 4:2:0 default of 1.
		if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44 || profileIdc == 83
				|| profileIdc == 86 || profileIdc == 118 || profileIdc == 128 || profileIdc == 138 || profileIdc == 139 || profileIdc == 134
				|| profileIdc == 135) {
			chromaFormatIdc = bits.ue();
			if (chromaFormatIdc == 3)
				separateColourPlane = bits.u(1) == 1;
			bits.ue(); // bit_depth_luma_minus8
			bits.ue(); // bit_depth_chroma_minus8
			bits.skip(1); // qpprime_y_zero_transform_bypass_flag
			if (bits.u(1) == 1) { // seq_scaling_matrix_present_flag
				// There are 8 lists, or 12 with 4:4:4 chroma. The first six are 4x4 lists of 16
				// entries and the rest are 8x8 lists of 64.
				for (int i = 0; i < (chromaFormatIdc != 3 ? 8 : 12); i++) {
					if (bits.u(1) == 1)
						skipScalingList(bits, i < 6 ? 16 : 64);
				}
			}
		}
		bits.ue(); // log2_max_frame_num_minus4
		int picOrderCntType = bits.ue();
		if (picOrderCntType == 0) {
			bits.ue(); // log2_max_pic_order_cnt_lsb_minus4
		} else if (picOrderCntType == 1) {
			bits.skip(1); // delta_pic_order_always_zero_flag
			bits.se(); // offset_for_non_ref_pic
			bits.se(); // offset_for_top_to_bottom_field
			int cycle = bits.ue();
			for (int i = 0; i < cycle; i++)
				bits.se();
		}
		bits.ue(); // max_num_ref_frames
		bits.skip(1); // gaps_in_frame_num_value_allowed_flag
		// Sizes are coded in macroblocks minus one, so 119 becomes 120 macroblocks, which is 1920
		// pixels.
		int widthInMbs = bits.ue() + 1;
		int heightInMapUnits = bits.ue() + 1;
		int frameMbsOnly = (int) bits.u(1);
		if (frameMbsOnly == 0)
			bits.skip(1); // mb_adaptive_frame_field_flag
		bits.skip(1); // direct_8x8_inference_flag

		// Separate colour planes count as ChromaArrayType 0, which gives crop units of 1.
		int chromaArrayType = separateColourPlane ? 0 : chromaFormatIdc;
		int cropUnitX = (chromaArrayType == 1 || chromaArrayType == 2) ? 2 : 1;
		// Field coding doubles the vertical unit. For 4:2:0 frames the unit is 2, so a bottom
		// offset of 4 trims 1088 to 1080.
		int cropUnitY = (chromaArrayType == 1 ? 2 : 1) * (2 - frameMbsOnly);
		H264CodecConfigInfo info = new H264CodecConfigInfo();
		info.displayWidth = widthInMbs * 16;
		// When frameMbsOnly is 0 the map units are per field, so the height doubles.
		info.displayHeight = (2 - frameMbsOnly) * heightInMapUnits * 16;
		if (bits.u(1) == 1) { // frame_cropping_flag
			// Subtracts the left and right offsets, then the top and bottom offsets, in the order
			// they are coded.
			info.displayWidth -= cropUnitX * (bits.ue() + bits.ue());
			info.displayHeight -= cropUnitY * (bits.ue() + bits.ue());
		}

		if (bits.u(1) == 1) { // vui_parameters_present_flag
			if (bits.u(1) == 1) { // aspect_ratio_info_present_flag
				// Only aspect_ratio_idc 255 (Extended_SAR) is followed by an explicit sar_width
				// and sar_height.
				if (bits.u(8) == 255)
					bits.skip(32); // sar_width, sar_height
			}
			if (bits.u(1) == 1) // overscan_info_present_flag
				bits.skip(1);
			if (bits.u(1) == 1) { // video_signal_type_present_flag
				bits.skip(4);
				if (bits.u(1) == 1) // colour_description_present_flag
					bits.skip(24);
			}
			if (bits.u(1) == 1) { // chroma_loc_info_present_flag
				bits.ue();
				bits.ue();
			}
			if (bits.u(1) == 1) { // timing_info_present_flag
				long numUnitsInTick = bits.u(32);
				long timeScale = bits.u(32);
				if (numUnitsInTick > 0)
					info.frameRate = timeScale / (2.0 * numUnitsInTick);
			}
		}
		return info;
	}

	/**
	 * Reads through the delta_scale codes without keeping them. A nextScale of 0 ends the list
	 * early, so no more codes follow.
	 */
	private static void skipScalingList(NalBitReader bits, int size) {
		int lastScale = 8;
		int nextScale = 8;
		for (int j = 0; j < size && nextScale != 0; j++) {
			nextScale = (lastScale + bits.se() + 256) % 256;
			if (nextScale != 0)
				lastScale = nextScale;
		}
	}
}
