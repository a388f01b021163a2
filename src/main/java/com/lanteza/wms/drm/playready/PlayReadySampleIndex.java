package com.lanteza.wms.drm.playready;

/**
 * A fragment's PlayReady sample encryption box: its key and where its per-sample data lies in the file.
 */
public class PlayReadySampleIndex {
	private int flags = 0;
	private int algorithmID = 0;
	private int ivSize = 0;
	private byte[] keyID = null;
	private boolean localKeyId = false;
	/**
	 * filePos and size only locate the per-sample data in the file; the data itself is not held
	 * here.
	 */
	private long filePos = 0;
	private int size = 0;

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setAlgorithmID(int algorithmID) {
		this.algorithmID = algorithmID;
	}

	public void setIvSize(int ivSize) {
		this.ivSize = ivSize;
	}

	/**
	 * The key id array is kept as handed in, not copied.
	 */
	public void setKeyID(byte[] keyID) {
		this.keyID = keyID;
	}

	public void setLocalKeyId(boolean localKeyId) {
		this.localKeyId = localKeyId;
	}

	public void setFilePos(long filePos) {
		this.filePos = filePos;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
