package com.lanteza.util;

import com.lanteza.io.IRandomAccessReader;

import java.io.IOException;

/**
 * The logic of the int and long index tables. The table's bytes are held in data: all of them
 * (setData), or, with a reader, one page of whole entries that value() loads when needed.
 */
public abstract class FastBuffer implements IFastBuffer {
	protected String name = null;
	protected int entrySize = 0;
	protected int dataSize = 0;
	protected int bufferSize = 0;
	protected int totalSize = 0;
	protected IRandomAccessReader reader = null;
	protected long readerStartPos = 0;
	protected byte[] data = null;
	protected int pageStart = 0;
	protected int pageLength = 0;

	public void setName(String name) {
		this.name = name;
	}

	public void setEntrySize(int entrySize) {
		this.entrySize = entrySize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setRandomAccessReader(IRandomAccessReader reader) {
		this.reader = reader;
	}

	public void setRandomAccessReaderStartPos(long startPos) {
		this.readerStartPos = startPos;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	// the whole table in one page; a paged table allocates bufferSize instead
	public void allocateBuffer() {
		allocate(totalSize);
	}

	protected void allocate(int size) {
		// Rounds down to whole entries so no entry splits across pages: size 1000 with entrySize
		// 12 gives 996. An entrySize of 0 throws ArithmeticException.
		data = new byte[size - size % entrySize];
		// No page is loaded yet, so with a reader the first value() call reads one.
		pageLength = 0;
	}

	public void setData(byte[] data) {
		this.data = data;
		// The whole array is the table, held as one page from table position 0.
		totalSize = data.length;
		pageStart = 0;
		pageLength = data.length;
	}

	protected int count() {
		return totalSize / dataSize;
	}

	protected int valuesPerPage() {
		return data.length / dataSize;
	}

	/**
	 * Without a reader, data must already hold the whole table from position 0.
	 */
	protected long value(int index) throws IOException {
		int pos = index * dataSize;
		if (reader != null && (pos < pageStart || pos >= pageStart + pageLength)) {
			// Pages start at multiples of data.length and the last one is short: with 996 and
			// totalSize 2000, pos 1200 loads 996 bytes at 996, pos 1992 loads 8.
			pageStart = pos - pos % data.length;
			pageLength = Math.min(data.length, totalSize - pageStart);
			read(pageStart, data, pageLength);
		}
		// A value lies wholly in one page only when data.length is a multiple of dataSize.
		return BufferUtils.byteArrayToLong(data, pos - pageStart, dataSize);
	}

	// the reader is shared, so every read seeks first
	protected void read(int tablePos, byte[] buf, int len) throws IOException {
		reader.seek(readerStartPos + tablePos);
		reader.read(buf, 0, len);
	}
}
