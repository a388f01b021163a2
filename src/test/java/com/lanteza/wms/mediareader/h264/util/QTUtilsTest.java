/*
 * Tests QTUtils on small buffers and a temp file. skipBytesLong moves either kind of reader
 * forward by an offset, and when a seek fails it prints the error to System.out without throwing.
 * parseAtomtkhd reads the track id of both tkhd versions and leaves the reader at the atom's end,
 * past padding. parseAtommfhd also ends at its atom's end.
 */
package com.lanteza.wms.mediareader.h264.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanteza.io.ByteArrayReader;
import com.lanteza.wms.mediareader.h264.atom.QTAtom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.junit.Test;

public class QTUtilsTest {
	@Test
	public void skipBytesLongMovesTheReaderAndReportsAFailedSeek() throws Exception {
		ByteArrayReader reader = new ByteArrayReader(new byte[32]);
		reader.seek(4);
		QTUtils.skipBytesLong(reader, 10);
		assertEquals(14, reader.getFilePointer());

		File file = File.createTempFile("qtutils", ".mp4");
		file.deleteOnExit();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(32);
		raf.seek(2);
		QTUtils.skipBytesLong(raf, 20);
		assertEquals(22, raf.getFilePointer());

		// System.out is swapped for a buffer to capture what the failed seeks print, and it is
		// restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// A reader whose seek always throws.
			QTUtils.skipBytesLong(new ByteArrayReader(new byte[0]) {
				public void seek(long pos) throws IOException {
					throw new IOException("seek failed");
				}
			}, 1);
			// 22 - 100 is a negative position, which RandomAccessFile refuses.
			QTUtils.skipBytesLong(raf, -100);
		} finally {
			System.setOut(out);
			raf.close();
		}
		assertTrue(printed.toString().contains("seek failed"));
		assertTrue(printed.toString().contains("Negative seek offset"));
	}

	// a tkhd payload, version 0 or 1, followed by padding bytes that the atom holds too
	private static byte[] tkhd(int version, int trackId, int padding) {
		// Version 1 widens three time fields from 4 to 8 bytes, so 84 + 12 = 96.
		ByteBuffer buf = ByteBuffer.allocate((version == 1 ? 96 : 84) + padding);
		// The version goes in the top byte and flags 3 in the low bytes.
		buf.putInt((version << 24) | 3);
		if (version == 1)
			buf.putLong(1).putLong(2).putInt(trackId).putInt(0).putLong(1000);
		else
			buf.putInt(1).putInt(2).putInt(trackId).putInt(0).putInt(1000);
		buf.putLong(0).putShort((short) 0).putShort((short) 0).putShort((short) 0x100).putShort((short) 0);
		// Skips the 36-byte matrix, leaving it as zeros.
		buf.position(buf.position() + 36);
		// Width and height as 16.16 fixed point: 640 and 480.
		buf.putInt(640 << 16).putInt(480 << 16);
		return buf.array();
	}

	@Test
	public void parseAtomtkhdReadsTheTrackIdOfBothVersionsAndEndsAtTheAtomEnd() throws Exception {
		for (int version = 0; version <= 1; version++) {
			byte[] payload = tkhd(version, 7 + version, 4);
			ByteArrayReader reader = new ByteArrayReader(payload);
			// The reader starts at the payload, and it must end at payload.length, past the four
			// padding bytes.
			QTAtom atom = new QTAtom("tkhd", 0, payload.length + 8, 8);
			assertEquals(7 + version, QTUtils.parseAtomtkhd(reader, atom, new QTParseContext()).getTrackId());
			assertEquals(payload.length, reader.getFilePointer());
		}
	}

	@Test
	public void parseAtommfhdEndsAtTheAtomEnd() throws Exception {
		ByteArrayReader reader = new ByteArrayReader(new byte[24]);
		// The reader starts just past the 8-byte header of a 16-byte atom at 0, and it must end at
		// 16.
		reader.seek(8);
		QTUtils.parseAtommfhd(reader, new QTAtom("mfhd", 0, 16, 8), new QTParseContext());
		assertEquals(16, reader.getFilePointer());
	}
}
