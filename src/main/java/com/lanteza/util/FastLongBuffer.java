package com.lanteza.util;

/**
 * A long table read from the reader one page of bufferSize bytes at a time.
 */
public class FastLongBuffer extends FastLongDirect {
	/**
	 * Holds bufferSize bytes, rounded down to whole entries; other pages load on demand.
	 */
	public void allocateBuffer() {
		allocate(bufferSize);
	}
}
