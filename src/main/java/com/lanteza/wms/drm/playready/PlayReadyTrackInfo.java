/*
 * Holds the data type, algorithm id, IV size and key id from the track's sinf. Every field has a
 * getter except the data type.
 */
package com.lanteza.wms.drm.playready;

/**
 * A track's PlayReady settings, read from its sinf box.
 */
public class PlayReadyTrackInfo {
	private String dataType = null;
	private int algorithmID = 0;
	private int ivSize = 0;
	private byte[] keyID = null;

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getAlgorithmID() {
		return algorithmID;
	}

	public void setAlgorithmID(int algorithmID) {
		this.algorithmID = algorithmID;
	}

	public int getIvSize() {
		return ivSize;
	}

	public void setIvSize(int ivSize) {
		this.ivSize = ivSize;
	}

	/**
	 * Returns the stored array itself, so any change the caller makes shows up here.
	 */
	public byte[] getKeyID() {
		return keyID;
	}

	public void setKeyID(byte[] keyID) {
		this.keyID = keyID;
	}
}
