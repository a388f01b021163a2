/*
 * Keeps a long table that search can query for the last value not above a key. search first
 * narrows to one page, using the first values that generateIndex records, then runs a binary
 * search inside that page. generateIndex must run after data is allocated or set, because
 * valuesPerPage depends on data.length.
 */
package com.lanteza.util;

import java.io.IOException;
import java.util.Arrays;

public class FastLongDirect extends FastBuffer implements IFastLongBuffer {
	protected long[] pageFirstValues = null;

	public long get(int index) throws IOException {
		return value(index);
	}

	// reads the first value of each page once, so that search loads only the page that can hold a value
	public void generateIndex() throws IOException {
		int perPage = valuesPerPage();
		// Ceiling division: 10 values at 4 per page give 3 pages.
		pageFirstValues = new long[(count() + perPage - 1) / perPage];
		byte[] buf = new byte[dataSize];
		for (int i = 0; i < pageFirstValues.length; i++) {
			if (reader != null) {
				// Reading into buf leaves the loaded page in data as it is.
				read(i * perPage * dataSize, buf, dataSize);
				pageFirstValues[i] = BufferUtils.byteArrayToLong(buf, 0, dataSize);
			} else {
				pageFirstValues[i] = value(i * perPage);
			}
		}
	}

	public int search(long value) throws IOException {
		int low = 0;
		int high = count() - 1;
		if (pageFirstValues != null) {
			int page = Arrays.binarySearch(pageFirstValues, value);
			if (page < 0)
				page = -page - 2;
			// A key below the first page's first value matches nothing.
			if (page < 0)
				return -1;
			low = page * valuesPerPage();
			high = Math.min(high, low + valuesPerPage() - 1);
		}
		// If nothing in range is at most the key, found stays at low-1, which is -1 when no index
		// is used.
		int found = low - 1;
		while (low <= high) {
			// The unsigned shift keeps the midpoint from overflowing.
			int mid = (low + high) >>> 1;
			if (value(mid) <= value) {
				found = mid;
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return found;
	}
}
