package com.lanteza.util;

import java.io.IOException;

/**
 * In QTAtomstbl: the time-to-sample, sample-to-chunk, sample size and ctts tables.
 */
public interface IFastIntBuffer extends IFastBuffer {
	// the index-th value of dataSize bytes (in stts, index 2i is entry i's count and 2i+1 its delta)
	public int get(int index) throws IOException;
}
