/*
 * In-memory IRandomAccessReader for tests. seek only sets the position, read copies what it can
 * and advances, and the public reads counter lets a test check how many reads a table made.
 */
package com.lanteza.io;

import java.io.IOException;

/**
 * The tests' reader over bytes in memory; it counts its reads.
 */
public class ByteArrayReader implements IRandomAccessReader {
	private final byte[] bytes;
	private long pos = 0;
	public int reads = 0;

	public ByteArrayReader(byte[] bytes) {
		this.bytes = bytes;
	}

	public void seek(long pos) throws IOException {
		this.pos = pos;
	}

	public long getFilePointer() {
		return pos;
	}

	public int read(byte[] buf, int off, int len) {
		reads++;
		// Clamps to the bytes left, so a read at the very end copies nothing and returns 0.
		int n = (int) Math.min(len, bytes.length - pos);
		System.arraycopy(bytes, (int) pos, buf, off, n);
		pos += n;
		return n;
	}

	public String getPath() {
		return "memory";
	}
}
