/*
 * Checks that paged tables, which load bufferSize bytes at a time from a reader, return the same
 * values as direct tables over an array. Each table sits after eight prefix bytes, so the paged
 * reads have to honor the start position. The tests cover signed ints, 64-bit and unsigned 32-bit
 * longs, and search, which returns the index of the last entry at or below a value, or -1.
 */
package com.lanteza.util;

import static org.junit.Assert.assertEquals;

import com.lanteza.io.ByteArrayReader;

import java.nio.ByteBuffer;

import org.junit.Test;

public class FastBufferTest {
	// a paged table as QTUtils builds it, over a reader that holds 8 other bytes before the table
	private static void page(IFastBuffer table, ByteArrayReader reader, int entrySize, int dataSize, int bufferSize, int totalSize) {
		table.setName("test");
		table.setEntrySize(entrySize);
		table.setDataSize(dataSize);
		table.setBufferSize(bufferSize);
		table.setRandomAccessReader(reader);
		table.setRandomAccessReaderStartPos(8);
		table.setTotalSize(totalSize);
		table.allocateBuffer();
	}

	private static byte[] withPrefix(byte[] table) {
		// The -1 fills the prefix with FF bytes, so a read from offset 0 instead of 8 returns
		// wrong values.
		return ByteBuffer.allocate(8 + table.length).putLong(-1).put(table).array();
	}

	@Test
	public void pagedIntTableReadsAsTheDirectOne() throws Exception {
		ByteBuffer stts = ByteBuffer.allocate(80);
		for (int i = 0; i < 20; i++)
			stts.putInt(i % 2 == 0 ? i + 1 : -i * 1000);
		FastIntDirect direct = new FastIntDirect();
		direct.setEntrySize(8);
		direct.setDataSize(4);
		direct.setData(stts.array());
		ByteArrayReader reader = new ByteArrayReader(withPrefix(stts.array()));
		IFastIntBuffer paged = new FastIntBuffer();
		// 20 bytes hold two whole 8-byte entries
		page(paged, reader, 8, 4, 20, 80);
		// Walking backwards crosses pages, and moving the reader to 0 before each get shows that
		// the table seeks the reader itself.
		for (int i = 19; i >= 0; i--) {
			reader.seek(0);
			assertEquals(direct.get(i), paged.get(i));
		}
		assertEquals(-19000, paged.get(19));
	}

	@Test
	public void pagedLongTablesReadAcrossPages() throws Exception {
		ByteBuffer co64 = ByteBuffer.allocate(48);
		ByteBuffer stco = ByteBuffer.allocate(24);
		for (int i = 0; i < 6; i++) {
			// Every entry past the first needs more than 32 bits: i = 1 gives 0x100000007.
			co64.putLong(0x100000000L * i + 7);
			// The top bit is set, and the expected 0x80000000L + i shows that 4-byte entries are
			// read unsigned.
			stco.putInt(0x80000000 + i);
		}
		IFastLongBuffer paged64 = new FastLongBuffer();
		// A 16-byte page holds two 8-byte entries, and the next line's 8-byte page holds two
		// 4-byte entries.
		page(paged64, new ByteArrayReader(withPrefix(co64.array())), 8, 8, 16, 48);
		IFastLongBuffer paged32 = new FastLongBuffer();
		page(paged32, new ByteArrayReader(withPrefix(stco.array())), 4, 4, 8, 24);
		for (int i = 0; i < 6; i++) {
			assertEquals(0x100000000L * i + 7, paged64.get(i));
			assertEquals(0x80000000L + i, paged32.get(i));
		}
	}

	@Test
	public void searchFindsTheLastValueAtOrBelow() throws Exception {
		ByteBuffer stss = ByteBuffer.allocate(40);
		for (int i = 0; i < 10; i++)
			stss.putInt(10 * i + 5);
		ByteArrayReader reader = new ByteArrayReader(withPrefix(stss.array()));
		IFastLongBuffer paged = new FastLongBuffer();
		page(paged, reader, 4, 4, 12, 40);
		// Reads the 40-byte table in 12-byte pages (12, 12, 12 and 4 bytes), so four reads.
		paged.generateIndex();
		assertEquals(4, reader.reads);
		// Values run 5, 15 up to 95, so 85 is at index 8; after the index is built the lookup
		// costs one more read.
		assertEquals(8, paged.search(85));
		assertEquals(5, reader.reads);
		assertEquals(2, paged.search(33));
		// 4 is below the first value, 5.
		assertEquals(-1, paged.search(4));

		IFastLongBuffer direct = new FastLongDirect();
		direct.setEntrySize(4);
		direct.setDataSize(4);
		direct.setData(stss.array());
		// A value past the last entry gives the last index, 9.
		assertEquals(9, direct.search(1000));
		assertEquals(3, direct.search(35));
		assertEquals(-1, direct.search(0));
	}
}
