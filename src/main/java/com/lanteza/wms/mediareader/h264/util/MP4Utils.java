/*
 * Parses the payloads of an esds box and a dOps box from a reader, moving it forward as each field
 * is read. parseESDS walks the ES descriptor, then the decoder config descriptor, then the decoder
 * specific info descriptor. When a tag is not the expected one it returns the fields filled so
 * far. Fixed-width fields go through readValue as big-endian unsigned values, and descriptor
 * lengths go through readDescriptorSize.
 */
package com.lanteza.wms.mediareader.h264.util;

import com.lanteza.io.IRandomAccessReader;
import com.lanteza.util.BufferUtils;
import com.lanteza.wms.mediareader.h264.atom.DOPSData;
import com.lanteza.wms.mediareader.h264.atom.ESDSData;

import java.io.IOException;

/**
 * Reads audio sample description boxes; the reader stands at the box payload, after its 8-byte header.
 */
public class MP4Utils {
	private static final int TAG_ES_DESCRIPTOR = 3;
	private static final int TAG_DECODER_CONFIG = 4;
	private static final int TAG_DECODER_SPECIFIC_INFO = 5;

	public static ESDSData parseESDS(IRandomAccessReader file) throws IOException {
		ESDSData esds = new ESDSData();
		readValue(file, 4); // version and flags

		if (readValue(file, 1) != TAG_ES_DESCRIPTOR)
			return esds;
		// The size is read only to move past it; the fields that follow are read one after
		// another, not bounded by it.
		readDescriptorSize(file);
		esds.esId = (int) readValue(file, 2);
		int flags = (int) readValue(file, 1);
		if ((flags & 0x80) != 0) // streamDependenceFlag: dependsOn_ES_ID
			readValue(file, 2);
		if ((flags & 0x40) != 0) { // URL_Flag: URLlength, URLstring
			long urlLength = readValue(file, 1);
			// Skips the URL string, whose length byte counts the bytes that follow it.
			file.seek(file.getFilePointer() + urlLength);
		}
		if ((flags & 0x20) != 0) // OCRstreamFlag: OCR_ES_Id
			readValue(file, 2);

		if (readValue(file, 1) != TAG_DECODER_CONFIG)
			return esds;
		readDescriptorSize(file);
		esds.objectTypeIndication = (int) readValue(file, 1);
		// The cast binds before the shift, and the top six bits are the stream type: 0x15 >> 2
		// gives 5.
		esds.streamType = (int) readValue(file, 1) >> 2;
		readValue(file, 3); // bufferSizeDB
		esds.maxBitrate = readValue(file, 4);
		esds.avgBitrate = readValue(file, 4);

		if (readValue(file, 1) != TAG_DECODER_SPECIFIC_INFO)
			return esds;
		// Reads exactly the stated number of bytes into a fresh array; size 2 followed by 11 90
		// gives those two bytes.
		esds.decoderSpecificInfo = new byte[readDescriptorSize(file)];
		file.read(esds.decoderSpecificInfo, 0, esds.decoderSpecificInfo.length);
		return esds;
	}

	public static DOPSData parseDOPS(IRandomAccessReader file) throws IOException {
		DOPSData dops = new DOPSData();
		readValue(file, 1); // Version
		dops.outputChannelCount = (int) readValue(file, 1);
		dops.preSkip = (int) readValue(file, 2);
		// Four big-endian bytes: 00 00 BB 80 is 48000.
		dops.inputSampleRate = readValue(file, 4);
		// Casting the unsigned 16-bit value to short makes it signed: FF 00 becomes -256.
		dops.outputGain = (short) readValue(file, 2);
		dops.channelMappingFamily = (int) readValue(file, 1);
		return dops;
	}

	// a descriptor's size: one to four bytes of seven bits, the top bit set on all but the last
	private static int readDescriptorSize(IRandomAccessReader file) throws IOException {
		int size = 0;
		for (int i = 0; i < 4; i++) {
			int b = (int) readValue(file, 1);
			// Example: 80 80 80 29 gives 0, 0, 0 and then 41, while a single 19 gives 25. The loop
			// stops after four bytes even if the top bit is still set.
			size = (size << 7) | (b & 0x7F);
			if ((b & 0x80) == 0)
				break;
		}
		return size;
	}

	/**
	 * Converts len big-endian bytes into a non-negative long, as BufferUtilsTest shows for four
	 * bytes.
	 */
	private static long readValue(IRandomAccessReader file, int len) throws IOException {
		byte[] buf = new byte[len];
		file.read(buf, 0, len);
		return BufferUtils.byteArrayToLong(buf, 0, len);
	}
}
