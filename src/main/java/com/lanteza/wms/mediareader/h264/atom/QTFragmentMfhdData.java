package com.lanteza.wms.mediareader.h264.atom;

/**
 * One track's data in one moof: its tfhd defaults, and where its samples start.
 */
public class QTFragmentMfhdData {
	public int trakId = 0;
	public int startSampleOffset = 0;
	public int trunSampleOffset = 0;
	/**
	 * A long, since a tfhd base data offset is a 64-bit file position.
	 */
	public long base_data_offset = 0;
	public int sample_description_index = 0;
	public int default_sample_duration = 0;
	public int default_sample_size = 0;
	public int default_sample_flags = 0;
	// a trun without a data offset: the chunk starts at the next mdat
	public boolean doFileoffset = false;
}
