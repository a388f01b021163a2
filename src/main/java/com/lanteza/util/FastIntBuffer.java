package com.lanteza.util;

/**
 * An int table read from the reader one page of bufferSize bytes at a time.
 */
public class FastIntBuffer extends FastIntDirect {
	/**
	 * Holds bufferSize bytes, rounded down to whole entries; other pages load on demand.
	 */
	public void allocateBuffer() {
		allocate(bufferSize);
	}
}
