package com.lanteza.wms.media.h264;

/**
 * What H264Utils.decodeAVCC reads from an avcC's first SPS.
 */
public class H264CodecConfigInfo {
	/**
	 * The fields start at 0; decodeAVCC fills them, sizes in pixels.
	 */
	public double frameRate = 0;
	public int displayWidth = 0;
	public int displayHeight = 0;
}
