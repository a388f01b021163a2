package com.lanteza.io;

import java.io.IOException;

/**
 * A file that the caller opens and hands in: QTUtils reads MP4 / QuickTime atoms through it.
 */
public interface IRandomAccessReader {
	public void seek(long pos) throws IOException;

	public long getFilePointer() throws IOException;

	/**
	 * Returns the count read, which RandomAccessFile may make fewer than len, or -1 at end.
	 */
	public int read(byte[] buf, int off, int len) throws IOException;

	public String getPath();
}
