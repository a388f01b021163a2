package com.lanteza.wms.mediareader.h264.atom;

/**
 * What MP4Utils.parseESDS reads from an esds box.
 */
public class ESDSData {
	public int esId = 0;
	public int objectTypeIndication = 0;
	public int streamType = 0;
	/**
	 * Bitrates are longs so unsigned 32-bit esds values stay positive.
	 */
	public long maxBitrate = 0;
	public long avgBitrate = 0;
	// the DecoderSpecificInfo (for AAC, the AudioSpecificConfig)
	public byte[] decoderSpecificInfo = null;
}
