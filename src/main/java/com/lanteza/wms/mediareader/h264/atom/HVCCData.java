package com.lanteza.wms.mediareader.h264.atom;

/**
 * An H.265 sample description's hvcC payload, with the profile and level decoded from it.
 */
public class HVCCData {
	/**
	 * Kept as handed in, not copied; profile and level stay 0 until set.
	 */
	private byte[] codecSpecificBytes = null;
	private int profile = 0;
	private int level = 0;

	public void setCodecSpecificBytes(byte[] codecSpecificBytes) {
		this.codecSpecificBytes = codecSpecificBytes;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
