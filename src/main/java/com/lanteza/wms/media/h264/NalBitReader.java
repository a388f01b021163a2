package com.lanteza.wms.media.h264;

/**
 * Reads the bits of a NAL unit's payload (u(n), ue(v), se(v)), with its emulation-prevention
 * bytes (the 3 of 00 00 03) removed. H264Utils and H265Utils both read through it.
 */
public class NalBitReader {
	private final byte[] rbsp;
	private int bitPos = 0;

	public NalBitReader(byte[] data, int offset, int len) {
		// Each removed byte leaves a zero at the end of rbsp.
		rbsp = new byte[len];
		int n = 0;
		int zeros = 0;
		for (int i = offset; i < offset + len; i++) {
			// 00 00 03 01 becomes 00 00 01; the reset lets two later zeros drop another 03.
			if (zeros >= 2 && data[i] == 3) {
				zeros = 0;
				continue;
			}
			zeros = data[i] == 0 ? zeros + 1 : 0;
			rbsp[n++] = data[i];
		}
	}

	public long u(int bits) {
		long value = 0;
		for (int i = 0; i < bits; i++) {
			value = (value << 1) | ((rbsp[bitPos >> 3] >> (7 - (bitPos & 7))) & 1);
			bitPos++;
		}
		return value;
	}

	public int ue() {
		int leadingZeros = 0;
		// Exp-Golomb: bits 00111 give 2 leading zeros then 11, so 3 + 3 = 6. Reading past rbsp
		// throws ArrayIndexOutOfBoundsException.
		while (u(1) == 0)
			leadingZeros++;
		return (int) ((1L << leadingZeros) - 1 + u(leadingZeros));
	}

	public int se() {
		int code = ue();
		// Codes 1, 2, 3, 4 map to 1, -1, 2, -2.
		return (code & 1) == 1 ? (code + 1) / 2 : -(code / 2);
	}

	public void skip(int bits) {
		bitPos += bits;
	}
}
