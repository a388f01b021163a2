package com.lanteza.wms.mediareader.h264.util;

import com.lanteza.io.IRandomAccessReader;

/**
 * What the caller tells a parse, and what the parse shares between its calls.
 */
public class QTParseContext {
	private byte[] atomBuffer = null;
	private int indexRefCount = 0;
	/**
	 * Audio and video tracks are both parsed unless the caller turns one off.
	 */
	private boolean parseAudioTrack = true;
	private boolean parseVideoTrack = true;
	private int trackIndex = 0;
	// with a reader, sample tables larger than indexBufferSize are read from it page by page
	private IRandomAccessReader indexFilePtr = null;
	private int indexBufferSize = 0;
	private String clientId = null;

	// one array for the atoms read whole, grown when too small
	public byte[] getAtomBuffer(int size) {
		// The buffer is reused without clearing, so it may be longer than size and hold bytes of
		// an earlier atom. A caller must not keep it across another call that may replace it.
		if (atomBuffer == null || atomBuffer.length < size)
			atomBuffer = new byte[size];
		return atomBuffer;
	}

	public void incIndexRefCount() {
		indexRefCount++;
	}

	public boolean isParseAudioTrack() {
		return parseAudioTrack;
	}

	public void setParseAudioTrack(boolean parseAudioTrack) {
		this.parseAudioTrack = parseAudioTrack;
	}

	public boolean isParseVideoTrack() {
		return parseVideoTrack;
	}

	public void setParseVideoTrack(boolean parseVideoTrack) {
		this.parseVideoTrack = parseVideoTrack;
	}

	/**
	 * Returns the value before incrementing, so the first call gives 0.
	 */
	public int getAndIncTrackIndex() {
		return trackIndex++;
	}

	public IRandomAccessReader getIndexFilePtr() {
		return indexFilePtr;
	}

	public void setIndexFilePtr(IRandomAccessReader indexFilePtr) {
		this.indexFilePtr = indexFilePtr;
	}

	public int getIndexBufferSize() {
		return indexBufferSize;
	}

	public void setIndexBufferSize(int indexBufferSize) {
		this.indexBufferSize = indexBufferSize;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
