package com.lanteza.util;

import java.io.IOException;

public interface IFastLongBuffer extends IFastBuffer {
	// the index-th value of dataSize bytes
	public long get(int index) throws IOException;

	/**
	 * Call once the table is set up; without it, search covers the whole table.
	 */
	public void generateIndex() throws IOException;

	// the index of the last value <= value in an ascending table, -1 if none
	public int search(long value) throws IOException;
}
