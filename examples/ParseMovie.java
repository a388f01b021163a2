/*
 * Parses the MP4 file named by the first argument and prints facts about its first video track.
 * The file is opened read-only and wrapped in an anonymous reader that passes seek, position and
 * reads straight to it. The parse covers the whole file length. If it works, the program prints
 * the first video track's hdlr handler type and its sample table's sample count. If it throws, the
 * program prints the reader's file position. The file is closed in the finally block in both
 * cases.
 */
import com.lanteza.io.IRandomAccessReader;
import com.lanteza.wms.mediareader.h264.atom.QTAtommdia;
import com.lanteza.wms.mediareader.h264.atom.QTAtomtrak;
import com.lanteza.wms.mediareader.h264.atom.QTMediaContainer;
import com.lanteza.wms.mediareader.h264.util.QTParseContext;
import com.lanteza.wms.mediareader.h264.util.QTUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Parses an MP4 file and prints its first video track's handler type and sample count.
 * After the build: java -cp target/classes examples/ParseMovie.java FILE.mp4
 */
public class ParseMovie {
	public static void main(String[] args) throws Exception {
		// With no argument this throws ArrayIndexOutOfBoundsException before any file is opened,
		// and outside the try block.
		final String path = args[0];
		final RandomAccessFile file = new RandomAccessFile(path, "r");
		// The reader and the file share one file pointer, so the catch block can report where
		// parsing stopped.
		IRandomAccessReader reader = new IRandomAccessReader() {
			public void seek(long pos) throws IOException {
				file.seek(pos);
			}

			public long getFilePointer() throws IOException {
				return file.getFilePointer();
			}

			public int read(byte[] buf, int off, int len) throws IOException {
				return file.read(buf, off, len);
			}

			public String getPath() {
				return path;
			}
		};
		try {
			// Passing file.length() bounds the parse to the whole file.
			QTMediaContainer container = QTUtils.parseQTMediaContainer(reader, file.length(), new QTParseContext());
			QTAtomtrak video = container.getMoovAtom().getVideoTrack(0);
			if (video == null) {
				System.out.println("no video track");
			} else {
				QTAtommdia mdia = video.getMdiaAtom();
				// A track without a minf or stbl gives a NullPointerException here, which the
				// catch block below reports.
				System.out.println("first video track: handler type " + mdia.getSubType() + ", "
						+ mdia.getMinfAtom().getStblAtom().getSampleCount() + " samples");
			}
		} catch (Exception e) {
			// getFilePointer can throw IOException itself; main then propagates it, and the
			// finally block still closes the file.
			System.out.println("the parse stopped at file position " + reader.getFilePointer() + ": " + e);
		} finally {
			file.close();
		}
	}
}
