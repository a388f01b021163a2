package com.lanteza.wms.mediareader.h264.atom;

/**
 * What MP4Utils.parseDOPS reads from an Opus dOps box.
 */
public class DOPSData {
	public int outputChannelCount = 0;
	public int preSkip = 0;
	/**
	 * A long holds the field's unsigned 32-bit range without going negative.
	 */
	public long inputSampleRate = 0;
	public int outputGain = 0;
	public int channelMappingFamily = 0;
}
