package com.lanteza.util;

import com.lanteza.io.IRandomAccessReader;

/**
 * What the int and long index tables share: a sample table of values of dataSize bytes, held in
 * memory (setData) or read page by page from a reader (allocateBuffer).
 */
public interface IFastBuffer {
	public void setName(String name);

	public void setEntrySize(int entrySize);

	public void setDataSize(int dataSize);

	public void setBufferSize(int bufferSize);

	public void setRandomAccessReader(IRandomAccessReader reader);

	public void setRandomAccessReaderStartPos(long startPos);

	public void setTotalSize(int totalSize);

	/**
	 * An alternative to setData; sizes data for paged reads, so entrySize and the sizes must be
	 * set first.
	 */
	public void allocateBuffer();

	public void setData(byte[] data);
}
