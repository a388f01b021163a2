package com.lanteza.wms.mediareader.h264.atom;

/**
 * An H.264 sample description's avcC payload, with its profile, compatibility and level bytes.
 */
public class AVCCData {
	private byte[] codecSpecificBytes = null;
	private int profile = 0;
	private int level = 0;
	private int avcProfileCompat = 0;

	/**
	 * Setters keep values as given; the byte array is held itself, not copied.
	 */
	public void setCodecSpecificBytes(byte[] codecSpecificBytes) {
		this.codecSpecificBytes = codecSpecificBytes;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setAvcProfileCompat(int avcProfileCompat) {
		this.avcProfileCompat = avcProfileCompat;
	}
}
