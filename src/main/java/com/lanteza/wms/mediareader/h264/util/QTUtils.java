/*
 * Walks a tree of size-prefixed atoms in a media file through an IRandomAccessReader and turns
 * them into QTAtom model objects. parseQTMediaContainer scans the top-level atoms and hands them
 * to parseAtommoov or parseAtommoof. Those descend through parseAtomtrak, parseAtommdia,
 * parseAtomminf, parseAtomstbl and parseAtomsinf, or through parseAtomtraf for fragments. Each
 * parser expects the reader to sit just after a header read by readAtomHeader, and most leave it
 * at the end of the atom body by seeking back to a saved position and skipping the declared body
 * size. A QTParseContext carries the index file, buffer size, scratch buffers, a track index
 * counter and a reference counter shared by all of them.
 */
package com.lanteza.wms.mediareader.h264.util;

import com.google.protobuf.AbstractMessage$2;
import com.google.protobuf.AbstractMessageLite$1;
import com.google.protobuf.AbstractParser$1;
import com.google.protobuf.ByteString$2;
import com.google.protobuf.CodedInputStream$1;
import com.lanteza.io.IRandomAccessReader;
import com.lanteza.util.BufferUtils;
import com.lanteza.util.FastIntBuffer;
import com.lanteza.util.FastIntDirect;
import com.lanteza.util.FastLongBuffer;
import com.lanteza.util.FastLongDirect;
import com.lanteza.util.IFastIntBuffer;
import com.lanteza.util.IFastLongBuffer;
import com.lanteza.wms.drm.playready.PlayReadyMediaInfo;
import com.lanteza.wms.drm.playready.PlayReadySampleIndex;
import com.lanteza.wms.drm.playready.PlayReadyTrackInfo;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.media.h264.H264CodecConfigInfo;
import com.lanteza.wms.media.h264.H264Utils;
import com.lanteza.wms.media.h265.H265CodecConfigInfo;
import com.lanteza.wms.media.h265.H265Utils;
import com.lanteza.wms.mediareader.h264.atom.AVCCData;
import com.lanteza.wms.mediareader.h264.atom.DOPSData;
import com.lanteza.wms.mediareader.h264.atom.ESDSData;
import com.lanteza.wms.mediareader.h264.atom.HVCCData;
import com.lanteza.wms.mediareader.h264.atom.QTAtom;
import com.lanteza.wms.mediareader.h264.atom.QTAtomedts;
import com.lanteza.wms.mediareader.h264.atom.QTAtommdia;
import com.lanteza.wms.mediareader.h264.atom.QTAtommfhd;
import com.lanteza.wms.mediareader.h264.atom.QTAtomminf;
import com.lanteza.wms.mediareader.h264.atom.QTAtommoof;
import com.lanteza.wms.mediareader.h264.atom.QTAtommoov;
import com.lanteza.wms.mediareader.h264.atom.QTAtomsinf;
import com.lanteza.wms.mediareader.h264.atom.QTAtomstbl;
import com.lanteza.wms.mediareader.h264.atom.QTAtomtkhd;
import com.lanteza.wms.mediareader.h264.atom.QTAtomtraf;
import com.lanteza.wms.mediareader.h264.atom.QTAtomtrak;
import com.lanteza.wms.mediareader.h264.atom.QTAtomudta;
import com.lanteza.wms.mediareader.h264.atom.QTEditListEntry;
import com.lanteza.wms.mediareader.h264.atom.QTFragmentMfhdData;
import com.lanteza.wms.mediareader.h264.atom.QTFragmentTrakData;
import com.lanteza.wms.mediareader.h264.atom.QTMediaContainer;
import com.lanteza.wms.mediareader.h264.atom.QTTX3GData;
import com.lanteza.wms.mediareader.h264.atom.QTTX3GFont;

import java.io.RandomAccessFile;
import java.util.Arrays;

public class QTUtils {
	public static final boolean debug = false;
	/**
	 * Byte length of the key id read from the encryption boxes in parseAtomtraf and parseAtomsinf,
	 * and of the system id read in parseAtommoov.
	 */
	public static final int PLAYREADY_KEYIDSIZE = 16;

	/**
	 * Compared with the 16 bytes read after the header of the matching grandchild in
	 * parseAtomsinf; only on a match are algorithm id, IV size and key id read.
	 */
	public static final byte[] UUID_TRACKBOX = new byte[]{};
	/**
	 * Compared with the 16 bytes read at the start of the extended-type child in parseAtomtraf;
	 * only on a match is a PlayReadySampleIndex built.
	 */
	public static final byte[] UUID_FRAGBOX = new byte[]{};
	/**
	 * Compared with the 16 bytes read at the start of the extended-type child in parseAtommoov;
	 * only on a match is a PlayReadyMediaInfo stored.
	 */
	public static final byte[] UUID_PROTECTIONBOX = new byte[]{};

	/**
	 * Moves the pointer skip bytes past its current position. Any exception from getFilePointer or
	 * seek is caught and printed to standard output, so the caller carries on from wherever the
	 * reader now is and never sees the failure.
	 */
	public static void skipBytesLong(IRandomAccessReader file, long skip) {
		try {
			file.seek(file.getFilePointer() + skip);
		} catch (Exception e) {
			System.out.println(AbstractParser$1.equals(9 * 49, "") + e.toString());
		}
	}

	/**
	 * Same relative skip for a RandomAccessFile. RandomAccessFile.seek throws IOException for a
	 * negative target, which is caught and printed here like any other exception.
	 */
	public static void skipBytesLong(RandomAccessFile file, long skip) {
		try {
			file.seek(file.getFilePointer() + skip);
		} catch (Exception e) {
			System.out.println(AbstractMessage$2.toString("", 24 - -18) + e.toString());
		}
	}

	/**
	 * Reads a header at the current position: a 4-byte size, then a 4-byte type turned into a
	 * String. The returned QTAtom gets the header's start offset, the total atom size (header
	 * included) and the header length as its fourth argument. For example, bytes 00 00 00 01, a
	 * type and an 8-byte size give QTAtom(type, start, largeSize, 16). The reader is left at the
	 * first body byte.
	 */
	public static QTAtom readAtomHeader(IRandomAccessReader file) throws Exception {
		long size = 0;
		String type = null;
		try {
			long cpos = file.getFilePointer();
			long datasize = 0;
			byte[] buf = new byte[4];
			file.read(buf, 0, 4);
			size = BufferUtils.byteArrayToLong(buf, 0, 4);
			datasize += 4;
			file.read(buf, 0, 4);
			datasize += 4;
			type = new String(buf, AbstractMessageLite$1.startsWith("", 59 * 3, 91));
			// a size of 1 means a 64-bit size follows the type
			if (size == 1) {
				buf = new byte[8];
				file.read(buf, 0, 8);
				size = BufferUtils.byteArrayToLong(buf, 0, 8);
				datasize += 8;
			}
			return new QTAtom(type, cpos, size, datasize);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Same header layout for a RandomAccessFile. readFully throws EOFException when the file ends
	 * inside the header, and that exception reaches the caller unchanged.
	 */
	public static QTAtom readAtomHeader(RandomAccessFile file) throws Exception {
		long size = 0;
		String type = null;
		try {
			long cpos = file.getFilePointer();
			long datasize = 0;
			byte[] buf = new byte[4];
			file.readFully(buf, 0, 4);
			size = BufferUtils.byteArrayToLong(buf, 0, 4);
			datasize += 4;
			file.readFully(buf, 0, 4);
			datasize += 4;
			type = new String(buf, ByteString$2.subSequence("", 119 + 108));
			if (size == 1) {
				buf = new byte[8];
				file.readFully(buf, 0, 8);
				size = BufferUtils.byteArrayToLong(buf, 0, 8);
				datasize += 8;
			}
			return new QTAtom(type, cpos, size, datasize);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Scans top-level atoms from the current position until dataSize bytes are used up. Children
	 * go to parseAtommoov, go to parseAtommoof, or are skipped. At least one atom must reach
	 * parseAtommoov, otherwise an exception follows the scan. flush runs once on the container,
	 * after every top-level atom has been visited.
	 */
	public static QTMediaContainer parseQTMediaContainer(IRandomAccessReader file, long dataSize, QTParseContext context) throws Exception {
		try {
			QTMediaContainer container = new QTMediaContainer(AbstractParser$1.equals(7 - 38, ""), file.getFilePointer(), dataSize, 0);
			boolean done = false;
			boolean haveMoov = false;
			long bytesRead = 0;
			boolean isFragmented = false;
			QTAtommoof moofMetadata = null;

			// Body start of the most recent atom that takes the third branch, whose body is
			// skipped after its offset is saved. It stays -1 until one is seen.
			long lastMDATOffset = -1;
			// Pairing mode, settled at the first fragment atom. If a data atom was already seen
			// (order data, fragment, data, fragment), each fragment takes the preceding data
			// offset. Otherwise (order fragment, data, fragment, data), each data atom's offset is
			// set on the fragment parsed just before it.
			boolean doNextFragment = false;

			while (true) {
				if (done)
					break;
				if (bytesRead >= dataSize) {
					break;
				}
				// Fewer than 8 remaining bytes cannot hold a header, so the scan stops quietly
				// instead of reading past the container.
				if (dataSize - bytesRead >= 8) {
					QTAtom atom = readAtomHeader(file);
					if (atom == null)
						break;

					if (atom.isType(CodedInputStream$1.split(26 - 17, ""))) {
						QTAtommoov moovAtom = parseAtommoov(file, atom, context);
						container.setMoovAtom(moovAtom);
						haveMoov = true;
					} else if (atom.isType(CodedInputStream$1.split(105 + 28, ""))) {
						moofMetadata = parseAtommoof(file, atom, context, container);
						// Evaluated only on the first fragment; later fragments keep the same mode
						// even if the file order changes.
						if (!isFragmented)
							doNextFragment = lastMDATOffset >= 0;
						isFragmented = true;
						if (doNextFragment) {
							if (moofMetadata != null)
								moofMetadata.setMdatFileOffset(lastMDATOffset, container);
						}
						container.setFragmented(true);
					} else if (atom.isType(AbstractMessageLite$1.startsWith("", 42 - -36, 37))) {
						lastMDATOffset = file.getFilePointer();

						// In the data-after-fragment mode, this offset completes the fragment
						// parsed last. In the other mode, the fragment already received its offset
						// when it was parsed.
						if (!doNextFragment && moofMetadata != null)
							moofMetadata.setMdatFileOffset(lastMDATOffset, container);
						skipBytesLong(file, atom.getDataSize());
					} else {
						skipBytesLong(file, atom.getDataSize());
					}

					// getSize includes the header, so the running total tracks the position
					// relative to the container start. A size of 0 or less would never advance the
					// loop and aborts the parse.
					long size = atom.getSize();
					if (size > 0) {
						bytesRead += size;
					} else {
						throw new Exception(AbstractMessage$2.toString("", 53 - 30) + size);
					}
				} else {
					done = true;
				}
			}
			if (!haveMoov)
				throw new Exception(AbstractParser$1.equals(23 * 39, ""));

			container.flush();

			return container;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Parses a user-data atom body as a sequence of children, each with a 4-byte size and a 4-byte
	 * type, and fills a QTAtomudta. Four child types get special handling: one whose nested
	 * children are only size-checked and skipped, one whose nested children give a payload code
	 * and string or raw hint bytes, one whose body becomes the name, and one holding a handler
	 * child and an item list whose values go to addIlstData. Whatever the children contained, the
	 * reader is put back at cpos and moved past the whole body before returning.
	 */
	public static QTAtomudta parseAtomudta(IRandomAccessReader file, QTAtom atom, QTParseContext context) throws Exception {
		try {
			QTAtomudta atomudta = new QTAtomudta(atom);
			long bytesRead = 0;
			// 4-byte scratch reused for every size, type and small field below, so each read
			// overwrites the last.
			byte[] buf = new byte[4];

			// Saved so the final seek can land exactly at the end of the body even if the child
			// scan stopped early.
			long cpos = file.getFilePointer();
			while (true) {
				if (bytesRead >= atom.getDataSize())
					break;

				file.read(buf, 0, 4);
				bytesRead += 4;
				int sizeofData = BufferUtils.byteArrayToInt(buf);
				// A child size of 4 or less ends the scan, because the following reads would not
				// belong to a valid child. The repositioning at the end still applies.
				if (sizeofData <= 4)
					break;

				file.read(buf, 0, 4);
				bytesRead += 4;
				String dataType = new String(buf, ByteString$2.subSequence("", 72 + 125));

				if (dataType.equals(AbstractParser$1.equals(-36 - 5, ""))) {
					int innerBytesRead = 0;
					while (true) {
						// The nested loop is bounded by the child body, sizeofData minus its own
						// 8-byte header.
						if (innerBytesRead >= (sizeofData - 8))
							break;

						file.read(buf, 0, 4);
						innerBytesRead += 4;
						int atomSize = BufferUtils.byteArrayToInt(buf);

						file.read(buf, 0, 4);
						innerBytesRead += 4;
						String atomType = new String(buf, ByteString$2.subSequence("", 4 + 70));

						// A nested size must be non-negative and no larger than the whole
						// user-data body; otherwise an exception reports both sizes.
						if (atomSize >= 0 && atomSize <= atom.getDataSize()) {
							skipBytesLong(file, atomSize - 8);
							innerBytesRead += atomSize - 8;
						} else {
							throw new Exception(CodedInputStream$1.split(35 + 107, "") + atomSize + "" + atom.getDataSize());
						}

					}
					// The outer count advances by the declared child body length, not by
					// innerBytesRead.
					bytesRead += (sizeofData - 8);
				} else if (dataType.equals(AbstractMessageLite$1.startsWith("", 11 * 5, 55))) {
					int innerBytesRead = 0;
					while (true) {
						if (innerBytesRead >= (sizeofData - 8))
							break;

						file.read(buf, 0, 4);
						innerBytesRead += 4;
						int atomSize = BufferUtils.byteArrayToInt(buf);

						file.read(buf, 0, 4);
						innerBytesRead += 4;
						String atomType = new String(buf, AbstractMessage$2.toString("", 29 * 29));

						if ((atomSize >= 0) && atomSize <= atom.getDataSize()) {
							// Payload child layout: 4-byte type code, one skipped byte, then
							// atomSize - 13 bytes of text, where 13 = 8 header + 4 code + 1 byte.
							// For example, atomSize 21 gives an 8-character string.
							if (atomType.equals(AbstractMessageLite$1.startsWith("", 17 * 13, 113))) {
								file.read(buf, 0, 4);
								innerBytesRead += 4;
								int payloadTypeCode = BufferUtils.byteArrayToInt(buf);

								file.read(buf, 0, 1);
								innerBytesRead += 1;
								byte[] strBytes = new byte[atomSize - 13];
								file.read(strBytes, 0, atomSize - 13);
								innerBytesRead += atomSize - 13;
								String payloadTypeString = new String(strBytes, AbstractMessageLite$1.startsWith("", 49 * 59, 116));

								atomudta.setPaytType(payloadTypeCode);
								atomudta.setPaytStr(payloadTypeString);
							} else {
								if (atomSize > atom.getDataSize())
									throw new Exception(ByteString$2.subSequence("", 487 / 76) + atomType + ByteString$2.subSequence("", 5 + 108 + 108 + 5) + atomSize + "" + atom.getDataSize());

								// Any other nested child keeps its raw body (atomSize - 8 bytes)
								// under its type through addHinfData.
								byte[] data = new byte[atomSize - 8];
								file.read(data, 0, atomSize - 8);
								innerBytesRead += atomSize - 8;

								atomudta.addHinfData(atomType, data);

								if (atomType.equals(ByteString$2.subSequence("", 422 / 78))) {
									int timeScale = BufferUtils.byteArrayToInt(data);
									int timeOffset = BufferUtils.byteArrayToInt(data, 4);
								} else if ((atomSize - 8) == 4) {
									int hintData = BufferUtils.byteArrayToInt(data);
								} else if ((atomSize - 8) == 8) {
									long hintData = BufferUtils.byteArrayToLong(data, 0, 8);
								}
							}
						} else {
							throw new Exception(ByteString$2.subSequence("", 29 + (106 + (29 + 106))) + atomType + AbstractMessageLite$1.startsWith("", 5 * 39, 52) + atomSize + "" + atom.getDataSize());
						}

					}
					bytesRead += (sizeofData - 8);
				} else if (dataType.equals(ByteString$2.subSequence("", 48 + (15 + 48 + 15)))) {
					// The whole child body, sizeofData - 8 bytes, becomes the name string.
					byte[] data = new byte[sizeofData - 8];

					file.read(data, 0, sizeofData - 8);
					bytesRead += (sizeofData - 8);
					atomudta.setName(new String(data, AbstractMessageLite$1.startsWith("", 26 + (26 + 26) + 26, 32)));
				} else if (dataType.equals(CodedInputStream$1.split(44 + (44 + 7 + 7), ""))) {
					// This child's body has 4 leading bytes skipped, then child atoms. A handler
					// child has to come before the item list. Its handler type is remembered, and
					// the item list is decoded only when that type equals the expected value.
					// Otherwise the item list is skipped like any other child.
					int totalInSize = sizeofData - 8;
					String hdlrHandlerType = null;
					long handlerBytesRead = 0;

					skipBytesLong(file, 4);
					handlerBytesRead += 4;
					while (true) {
						if (handlerBytesRead >= totalInSize)
							break;

						QTAtom handlerAtom = readAtomHeader(file);
						if (handlerAtom.getType().equals(AbstractParser$1.equals(7 + 79, ""))) {
							// The handler body is read whole. Bytes 8 to 11 of it are the handler
							// type, copied into the shared 4-byte scratch.
							byte[] data = new byte[(int) handlerAtom.getSize() - 8];
							file.read(data, 0, (int) handlerAtom.getSize() - 8);
							handlerBytesRead += handlerAtom.getSize();

							System.arraycopy(data, 8, buf, 0, 4);
							hdlrHandlerType = new String(buf, AbstractParser$1.equals(21 * 61, ""));
							// handlerBytesRead already includes the full handler size, so
							// continuing straight to the next header stays aligned.
							continue;
						} else if (handlerAtom.getType().equals(AbstractMessageLite$1.startsWith("", 78 + (48 + (78 + 48)), 119)) && hdlrHandlerType != null
								&& hdlrHandlerType.equals(AbstractMessage$2.toString("", 36 - 21))) {
							QTAtom ilstAtom = null;
							long bytesReadInIlst = 0;
							int ilstAtomSize = 0;
							byte[] data = null;
							String name = null;
							int offset = 0;
							long ilstDataType = 0;
							String ilstValue = null;
							int ilstMetadataSize = 0;

							long cposInIlst = handlerBytesRead + 8;
							while (true) {
								if (bytesReadInIlst >= (handlerAtom.getSize() - 8))
									break;

								offset = 0;
								ilstAtom = readAtomHeader(file);
								// An entry of exactly 8 bytes has no body; it is counted and the
								// next entry is read.
								if (ilstAtom.getSize() == 8) {
									bytesReadInIlst += 8;
									continue;
								}

								// The entry body is read whole. Its first 8 bytes are the size and
								// type of the inner value atom, copied out through buf.
								ilstMetadataSize = (int) ilstAtom.getSize() - 8;
								data = new byte[ilstMetadataSize];
								file.read(data, 0, (int) ilstAtom.getSize() - 8);
								bytesReadInIlst += ilstAtom.getSize();
								System.arraycopy(data, offset, buf, 0, 4);
								offset += 4;
								ilstAtomSize = BufferUtils.byteArrayToInt(buf);

								System.arraycopy(data, offset, buf, 0, 4);
								offset += 4;
								name = new String(buf, ByteString$2.subSequence("", 788 / 234));
								// Only an inner atom of the expected type is decoded. Its body
								// holds a 4-byte data type code, a 4-byte field skipped as the
								// locale, then the value.
								if (name.equals(AbstractMessageLite$1.startsWith("", 210 / 45, 73))) {
									System.arraycopy(data, offset, buf, 0, 4);
									offset += 4;
									ilstDataType = BufferUtils.byteArrayToInt(buf);
									// skip the locale field
									offset += 4;

									ilstValue = null;
									// Codes 0 and 21 are read as numbers and code 1 as text. Any
									// other code leaves ilstValue null, and addIlstData is still
									// called with that null.
									if (ilstDataType == 0 || ilstDataType == 21) {
										// The inner atom size covers its 8-byte header plus the 8
										// bytes of code and locale, so offset 16 marks the value.
										// An inner size of 24 leaves 8 value bytes, read as one
										// long.
										int ilstMetadataSizeLeft = ilstAtomSize - offset;

										// For these two entry types the value is a pair: a 4-byte
										// number at the value start and a 2-byte number right
										// after it, joined with no separator. For example, 3 and
										// 12 become "312".
										if (ilstAtom.getType().equals(AbstractParser$1.equals(25 * 5, "")) || ilstAtom.getType().equals(AbstractMessageLite$1.startsWith("", -44 - 28, 48))) {
											int ilstP1 = BufferUtils.byteArrayToInt(data, offset, 4);
											int ilstP2 = BufferUtils.byteArrayToInt(data, offset + 4, 2);
											ilstValue = "" + ilstP1 + "" + ilstP2;
										} else {
											ilstValue = Long.toString(BufferUtils.byteArrayToLong(data, offset, ilstMetadataSizeLeft));
										}
									} else if (ilstDataType == 1) {
										ilstValue = BufferUtils.byteArrayToString(data, offset, ilstAtomSize - offset);
									}

									atomudta.addIlstData(ilstAtom.getType(), ilstValue);
								}
							}
							handlerBytesRead = cposInIlst + bytesReadInIlst;
							continue;
						} else {
							// Children other than the handler and the matched item list are
							// skipped by their body size, and their full size is counted.
							skipBytesLong(file, handlerAtom.getSize() - 8);
							handlerBytesRead += handlerAtom.getSize();
						}
					}

					bytesRead += totalInSize;
				} else {
					// Unrecognised children are skipped by their body length; bytesRead already
					// holds their 8 header bytes.
					skipBytesLong(file, sizeofData - 8);
					bytesRead += sizeofData - 8;
				}

			}

			// Repositions from the saved body start so the caller's next header read is aligned,
			// however far the child scan got.
			file.seek(cpos);
			skipBytesLong(file, atom.getDataSize());
			return atomudta;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Parses a movie fragment atom. It records where the fragment body starts, then visits its
	 * children. Children of the matched type go to parseAtomtraf, which fills per-track fragment
	 * data held by both this QTAtommoof and the container; all others are skipped. The caller must
	 * call this in file order, because the track sample counters in the container keep growing
	 * from one fragment to the next.
	 */
	public static QTAtommoof parseAtommoof(IRandomAccessReader file, QTAtom atom, QTParseContext context, QTMediaContainer container) throws Exception {
		try {
			QTAtommoof atommoof = new QTAtommoof(atom);

			// This is the position just after the 8-byte header. parseAtomtraf subtracts 8 from it
			// to get the fragment's first byte when a run carries a data offset but the track has
			// no base offset.
			atommoof.setMoofFileOffset(file.getFilePointer());

			boolean done = false;
			long bytesRead = 0;

			while (true) {
				if (done)
					break;
				if (bytesRead >= atom.getDataSize()) {
					break;
				}

				QTAtom subAtom = readAtomHeader(file);
				if (subAtom == null) {
					break;
				}
				if (subAtom.isType(AbstractMessage$2.toString("", 45 * 15))) {
					parseAtomtraf(file, subAtom, context, atommoof, container);
				} else if (subAtom.isType(ByteString$2.subSequence("", 57 - 5))) {
					skipBytesLong(file, subAtom.getDataSize());
				} else {
					skipBytesLong(file, subAtom.getDataSize());
				}

				// Same rule as the top-level scan: sizes include the header, and a non-positive
				// size aborts.
				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else {
					throw new Exception(AbstractMessage$2.toString("", 39 + (121 + (39 + 121))) + size);
				}

			}
			return atommoof;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Builds a QTAtommfhd from the header alone and skips the body without reading any field. The
	 * seek to the current position leaves the reader where it was.
	 */
	public static QTAtommfhd parseAtommfhd(IRandomAccessReader file, QTAtom atom, QTParseContext context) throws Exception {
		try {
			QTAtommfhd atommfhd = new QTAtommfhd(atom);

			file.seek(file.getFilePointer());
			skipBytesLong(file, atom.getDataSize());
			return atommfhd;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Parses one track fragment. Children are handled in file order. The child carrying the track
	 * id and defaults must come first, because it sets mfhdData and trakData, which the run,
	 * dependency and extended-type children dereference. For each run it appends per-sample
	 * duration, size, composition offset and sync samples to the container's QTFragmentTrakData,
	 * plus one chunk with its file offset. When the track exists in the stored moov, mdia also
	 * accumulates fragment duration.
	 */
	public static QTAtomtraf parseAtomtraf(IRandomAccessReader file, QTAtom atom, QTParseContext context, QTAtommoof atommoof, QTMediaContainer container) throws Exception {
		try {
			QTAtomtraf atomtraf = new QTAtomtraf(atom);
			byte[] buf = new byte[4];
			long dataSize = atom.getDataSize();

			long bytesRead = 0;
			QTFragmentMfhdData mfhdData = null;
			QTFragmentTrakData trakData = null;
			QTAtomtrak trak = null;
			QTAtommdia mdia = null;
			QTAtomstbl stbl = null;

			int pos = 0;
			while (true) {
				if (bytesRead >= dataSize)
					break;
				QTAtom subAtom = readAtomHeader(file);
				if (subAtom == null)
					break;

				// Body start of the current child. Every branch that reads fields seeks back here
				// and skips the declared body, so a partial read never misaligns the next header.
				long position1 = file.getFilePointer();

				// Flags are the low 3 bytes after the version byte, then comes the track id, then
				// optional fields in flag order: 0x01 base data offset (8 bytes), then 0x02
				// description index, 0x08 default duration, 0x10 default size and 0x20 default
				// flags (4 bytes each). With flags 0x18, duration sits at body offset 8 and size
				// at offset 12.
				if (subAtom.isType(AbstractParser$1.equals(-37 - 38, ""))) {
					long datasize = subAtom.getDataSize();
					byte[] atomBuf = context.getAtomBuffer((int) datasize);
					file.read(atomBuf, 0, (int) datasize);
					pos = 0;
					int flags = BufferUtils.byteArrayToInt(atomBuf, 1 + pos, 3);
					pos += 4;

					int trakID = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
					pos += 4;

					mfhdData = atommoof.getFragmentTrakData(trakID);
					trakData = container.getFragmentTrakData(trakID);
					// Records where this fragment's samples start in the track's running sample
					// count, before any run in this fragment moves it. Sync sample numbers and the
					// encryption index key are built from this value.
					mfhdData.startSampleOffset = trakData.getCurrentSample();

					QTAtommoov moov = container.getMoovAtom();
					// Track lookups need the moov result already stored in the container. Without
					// it, trak, mdia and stbl stay null, and the duration total, protection
					// fallback and index registration below are skipped.
					if (moov != null) {
						trak = moov.getTrackById(trakID);
						if (trak != null) {
							mdia = trak.getMdiaAtom();
							QTAtomminf minf = mdia.getMinfAtom();
							stbl = minf.getStblAtom();
						}
					}

					if ((flags & 0x01) == 0x01) {
						mfhdData.base_data_offset = BufferUtils.byteArrayToLong(atomBuf, pos, 8);
						pos += 8;
					}
					if ((flags & 0x02) == 0x02) {
						mfhdData.sample_description_index = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
						pos += 4;
					}
					if ((flags & 0x08) == 0x08) {
						mfhdData.default_sample_duration = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
						pos += 4;
					}
					if ((flags & 0x10) == 0x10) {
						mfhdData.default_sample_size = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
						pos += 4;
					}
					if ((flags & 0x20) == 0x20) {
						mfhdData.default_sample_flags = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
						pos += 4;
					}
					file.seek(position1);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (subAtom.isType(ByteString$2.subSequence("", 111 + 44))) {
					long datasize = subAtom.getDataSize();
					byte[] atomBuf = context.getAtomBuffer((int) datasize);
					file.read(atomBuf, 0, (int) datasize);
					pos = 0;
					int flags = BufferUtils.byteArrayToInt(atomBuf, 1 + pos, 3);
					pos += 4;

					int count = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
					pos += 4;
					// The track's running sample count moves by the whole run before the
					// per-sample loop; the sync numbers below use startSampleOffset and
					// trunSampleOffset instead.
					trakData.incCurrentSample(count);

					long moofFileOffset = atommoof.getMoofFileOffset();
					long fileOffset = 0;
					int firstSampleFlags = 0;

					if ((flags & 0x01) == 0x01) {
						fileOffset = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
						pos += 4;
					}
					if ((flags & 0x04) == 0x04) {
						firstSampleFlags = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
						pos += 4;
					}

					int duration = 0;
					int size = 0;
					int flag = 0;
					int sampleDependsOn = 0;
					for (int i = 0; i < count; i++) {
						duration = mfhdData.default_sample_duration;
						if ((flags & 0x100) == 0x100) {
							duration = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
							pos += 4;
						}
						trakData.addTimeToSample(duration);
						if (mdia != null)
							mdia.incFragDuration(duration);

						size = mfhdData.default_sample_size;
						if ((flags & 0x200) == 0x200) {
							size = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
							pos += 4;
						}
						trakData.addSampleSize(size);

						flag = mfhdData.default_sample_flags;
						// First-sample flags replace the default only for record 0, and per-record
						// flags, when present, override both.
						if (i == 0 && (flags & 0x04) == 0x04)
							flag = firstSampleFlags;
						if ((flags & 0x400) == 0x400) {
							flag = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
							pos += 4;
						}
						// sample_depends_on == 2 marks a sample that depends on no other (sync sample)
						sampleDependsOn = (flag >> 24) & 0x03;

						// The sync sample number is the fragment start, plus samples from earlier
						// runs in this fragment, plus i. With a start of 300 and one earlier run
						// of 48, record 0 gives 348.
						if (sampleDependsOn == 0x02) {
							trakData.addSyncSample(mfhdData.startSampleOffset + mfhdData.trunSampleOffset + i);
						}
						int compositionOffset = 0;
						if ((flags & 0x800) == 0x800) {
							compositionOffset = BufferUtils.byteArrayToInt(atomBuf, pos, 4);
							pos += 4;
						}
						trakData.addCTTS(compositionOffset);

					}
					// Accumulates across the runs of one fragment, so a second run's samples are
					// numbered after the first's.
					mfhdData.trunSampleOffset += count;

					// Each run becomes one chunk of count samples using the description index from
					// the first child.
					trakData.addChunk(count, mfhdData.sample_description_index);

					// Chunk offset = base data offset + run data offset. With a run offset and no
					// positive base, the base becomes the fragment atom start. For example, a body
					// start of 1008 gives 1000, and a data offset of 500 then gives 1500. A
					// non-positive result stores no offset and sets doFileoffset instead.
					long trakFileOffset = mfhdData.base_data_offset;
					if (fileOffset > 0 && trakFileOffset <= 0)
						trakFileOffset = moofFileOffset - 8;
					long trakChunkFileOffset = trakFileOffset + fileOffset;
					if (trakChunkFileOffset > 0) {
						trakData.addChunkFileOffset(trakChunkFileOffset);
					} else {
						mfhdData.doFileoffset = true;
					}

					file.seek(position1);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (subAtom.isType(AbstractMessage$2.toString("", 100 + 3))) {
					file.read(buf, 0, 4); // version and flags

					boolean getVideo = true;

					QTAtommoov moov = container.getMoovAtom();

					if (moov != null) {
						QTAtomtrak trackById = moov.getTrackById(mfhdData.trakId);
						if (trackById != null) {
							getVideo = trackById.equals(moov.getVideoTrack(0));
						}
					}
					if (getVideo) {
						// Sample count is implied by the body length minus the 4 version/flag
						// bytes.
						int size = (int) subAtom.getDataSize() - 4;
						byte[] data = new byte[size];
						file.read(data, 0, size);

						for (int i = 0; i < size; i++) {
							int sampleDependsOn = (data[i] >> 4) & 0x03;

							if (sampleDependsOn == 0x02) {
								trakData.addSyncSample(mfhdData.startSampleOffset + i);
							}
						}
					}
					file.seek(position1);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (subAtom.isType(AbstractMessageLite$1.startsWith("", 600 / 145, 68))) {
					byte[] uuidBytes = new byte[16];
					file.read(uuidBytes, 0, 16);
					file.read(buf, 0, 4); // version and flags
					int flags = BufferUtils.byteArrayToInt(buf, 1, 3);

					if (Arrays.equals(QTUtils.UUID_FRAGBOX, uuidBytes)) {
						PlayReadySampleIndex sampleIndex = new PlayReadySampleIndex();
						sampleIndex.setFlags(flags);

						if ((flags & 0x01) == 1) {
							file.read(buf, 0, 3);
							int algoId = BufferUtils.byteArrayToInt(buf, 0, 3);
							file.read(buf, 0, 1);
							int ivSize = BufferUtils.byteArrayToInt(buf, 0, 1);
							byte[] keyId = new byte[QTUtils.PLAYREADY_KEYIDSIZE];
							file.read(keyId, 0, keyId.length);

							sampleIndex.setAlgorithmID(algoId);
							sampleIndex.setIvSize(ivSize);
							sampleIndex.setKeyID(keyId);
							sampleIndex.setLocalKeyId(true);
						} else if (stbl != null) {
							PlayReadyTrackInfo trackInfo = stbl.getPlayReadyTrackInfo();
							if (trackInfo != null) {
								sampleIndex.setAlgorithmID(trackInfo.getAlgorithmID());
								sampleIndex.setIvSize(trackInfo.getIvSize());
								sampleIndex.setKeyID(trackInfo.getKeyID());
							}
						}
						file.read(buf, 0, 4); // sample count

						long filePos = file.getFilePointer();
						// The per-sample part is not read. Its position and length are kept
						// instead: the body size minus the bytes consumed since position1. With
						// flag 0x01 that is 16+4+3+1+16+4 = 44, so a 120-byte body leaves 76.
						int sampleSize = (int) (subAtom.getDataSize() - (filePos - position1));

						sampleIndex.setFilePos(filePos);
						sampleIndex.setSize(sampleSize);

						// The index is keyed by the fragment's first sample number and is
						// registered only when the track resolved.
						if (trak != null) {
							trak.addPlayReadyIndex(mfhdData.startSampleOffset, sampleIndex);
							context.incIndexRefCount();
						}
					}

					file.seek(position1);
					skipBytesLong(file, subAtom.getDataSize());
				} else {
					skipBytesLong(file, subAtom.getDataSize());
				}

				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else {
					throw new Exception(ByteString$2.subSequence("", 54 + (32 + (54 + 32))) + size);
				}
			}
			return atomtraf;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Walks the children of the movie atom. Track children go through parseAtomtrak and are kept
	 * unless the context excludes their media kind. The user-data child goes to parseAtomudta. An
	 * extended-type child matching UUID_PROTECTIONBOX yields a PlayReadyMediaInfo holding a system
	 * id and optional extra data.
	 */
	public static QTAtommoov parseAtommoov(IRandomAccessReader file, QTAtom atom, QTParseContext context) throws Exception {
		try {
			QTAtommoov atommoov = new QTAtommoov(atom);
			long bytesRead = 0;
			long dataSize = atom.getDataSize();

			while (true) {
				if (bytesRead >= dataSize) {
					break;
				}

				QTAtom subAtom = readAtomHeader(file);
				if (subAtom == null) {
					break;
				}

				long position = file.getFilePointer();

				if (subAtom.isType(AbstractMessageLite$1.startsWith("", 758 / 117, 35))) {
					QTAtomtrak atomtrak = parseAtomtrak(file, atommoov, subAtom, context);
					// Tracks that are neither audio nor video are always added. A dropped track
					// has already been registered by id through putTrack inside parseAtomtrak, and
					// has used up a track index.
					boolean addTrack = true;
					if (atomtrak.isAudio()) {
						addTrack = context.isParseAudioTrack();
					} else {
						if (atomtrak.isVideo()) {
							addTrack = context.isParseVideoTrack();
						}
					}
					if (addTrack) {
						atommoov.addTrak(atomtrak);
					}
				} else if (subAtom.isType(AbstractMessage$2.toString("", 59 + 15))) {
					QTAtomudta atomudta = parseAtomudta(file, subAtom, context);
					atommoov.setUdtaAtom(atomudta);
				} else if (subAtom.isType(AbstractMessage$2.toString("", 62 - 5))) {
					byte[] uuidBytes = new byte[16];
					file.read(uuidBytes, 0, uuidBytes.length);

					byte[] buf = new byte[4];
					file.read(buf, 0, 4); // version & flags

					if (Arrays.equals(QTUtils.UUID_PROTECTIONBOX, uuidBytes)) {
						byte[] systemId = new byte[QTUtils.PLAYREADY_KEYIDSIZE];
						file.read(systemId, 0, systemId.length);

						file.read(buf, 0, 4); // Data size

						int dataLength = BufferUtils.byteArrayToInt(buf, 0, 4);
						// Bytes left after the 16 + 4 + 16 + 4 already read from the body. Extra
						// data is read only when its declared length is positive and fits;
						// otherwise it stays null. For a 100-byte body, 60 bytes remain, so a
						// length of 60 is read and 61 is ignored.
						long remaining = subAtom.getDataSize() - (file.getFilePointer() - position);
						byte[] extraData = null;
						if (dataLength > 0 && dataLength <= remaining) {
							extraData = new byte[dataLength];
							file.read(extraData, 0, dataLength);
						}
						PlayReadyMediaInfo mediaInfo = new PlayReadyMediaInfo();
						mediaInfo.setSystemId(systemId);
						mediaInfo.setExtraData(extraData);
						atommoov.setPlayReadyInfo(mediaInfo);
					}

					// Seeks back to the body start and skips the declared size, whatever was read
					// or ignored above.
					file.seek(position);
					skipBytesLong(file, subAtom.getDataSize());
				} else {
					skipBytesLong(file, subAtom.getDataSize());
				}

				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else
					throw new Exception(AbstractParser$1.equals(86 + 69, "") + size);
			}
			return atommoov;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Walks a track atom's children. The child handed to parseAtomtkhd also sets the track id,
	 * takes the next index from the context and registers the track in the moov by id. So indices
	 * follow the order in which those children appear across all tracks. Media and user-data
	 * children are parsed into the track, and the edit child adds entries directly to atomtrak.
	 */
	public static QTAtomtrak parseAtomtrak(IRandomAccessReader file, QTAtommoov atommoov, QTAtom atom, QTParseContext context) throws Exception {
		try {
			QTAtomtrak atomtrak = new QTAtomtrak(atom);
			long bytesRead = 0;
			long dataSize = atom.getDataSize();

			while (true) {
				if (bytesRead >= dataSize) {
					break;
				}

				QTAtom subAtom = readAtomHeader(file);

				if (subAtom == null) {
					break;
				}

				if (subAtom.isType(AbstractParser$1.equals(41 + (41 + 89 + 89), ""))) {
					QTAtommdia atommdia = parseAtommdia(file, subAtom, context);
					atomtrak.setMdiaAtom(atommdia);
				} else if (subAtom.isType(ByteString$2.subSequence("", 47 + (49 + (49 + 47))))) {
					QTAtomudta atomudta = parseAtomudta(file, subAtom, context);
					atomtrak.setUdtaAtom(atomudta);
				} else if (subAtom.isType(AbstractParser$1.equals(-16 - -13, ""))) {
					QTAtomtkhd atomtkhd = parseAtomtkhd(file, subAtom, context);
					atomtrak.setTkhdAtom(atomtkhd);
					int trackId = (int) atomtkhd.getTrackId();
					atomtrak.setTrackId(trackId);
					// Each call advances the context counter, so the first track header in the
					// file gets the first index returned, the next one the following index, and so
					// on.
					int trackIndex = context.getAndIncTrackIndex();
					atomtrak.setTrackIndex(trackIndex);
					atommoov.putTrack(trackId, atomtrak);
				} else if (subAtom.isType(CodedInputStream$1.split(83 + 84, ""))) {
					// The edit entries are added to atomtrak inside parseAtomedts; the returned
					// QTAtomedts is not kept.
					parseAtomedts(file, subAtom, atomtrak, context);
				} else {
					skipBytesLong(file, subAtom.getDataSize());
				}

				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else {
					throw new Exception(ByteString$2.subSequence("", 367 / 91) + size);
				}

			}
			return atomtrak;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Reads the edit list children. Version 1 uses 8-byte duration and media time fields and
	 * version 0 uses 4-byte ones, each followed by a 4-byte rate, so an entry is 20 or 12 bytes.
	 * The finally block puts the reader at the end of the body whether parsing returns or throws.
	 */
	public static QTAtomedts parseAtomedts(IRandomAccessReader file, QTAtom atom, QTAtomtrak atomtrak, QTParseContext context) throws Exception {
		long cpos = file.getFilePointer();

		try {
			QTAtomedts atomedts = new QTAtomedts(atom);
			long bytesRead = 0;
			byte[] buf = new byte[8];
			long datasize = atom.getDataSize();

			while (true) {
				if (bytesRead >= datasize) {
					break;
				}

				QTAtom subAtom = readAtomHeader(file);
				if (subAtom == null) {
					break;
				}

				if (subAtom.isType(AbstractParser$1.equals(59 - -56, ""))) {
					file.read(buf, 0, 1);
					int version = buf[0] & 0xFF;
					file.read(buf, 0, 3);
					int flags = BufferUtils.byteArrayToInt(buf, 0, 3);

					file.read(buf, 0, 4);
					int entryCount = BufferUtils.byteArrayToInt(buf, 0, 4);
					// The 8-byte scratch holds either width, so it is shared by both versions.
					int fieldSize = version == 1 ? 8 : 4;

					for (int i = 0; i < entryCount; i++) {
						QTEditListEntry entry = new QTEditListEntry();

						file.read(buf, 0, fieldSize);
						entry.trackDuration = BufferUtils.byteArrayToLong(buf, 0, fieldSize);
						file.read(buf, 0, fieldSize);
						entry.mediaTime = BufferUtils.byteArrayToInt(buf, 0, fieldSize);
						file.read(buf, 0, 4);
						// media rate is stored as 16.16 fixed point
						entry.mediaRate = BufferUtils.byteArrayToInt(buf, 0, 4) / 65536.0;
						atomtrak.addEditListEntry(entry);
					}
				} else {
					skipBytesLong(file, subAtom.getDataSize());
				}
				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else {
					throw new Exception(AbstractMessage$2.toString("", 746 / 207) + size);
				}
			}

			return atomedts;
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on every exit path, so the caller's next header read starts after this atom
			// even when an entry read failed.
			file.seek(cpos);
			skipBytesLong(file, atom.getDataSize());
		}
	}

	/**
	 * Reads the track header fields in one pass; the break at the end means the loop body runs at
	 * most once. Version above 0 uses 8-byte times and duration, giving a 96-byte body; version 0
	 * uses 4-byte ones, giving 84 bytes. The finally block repositions the reader at the body end
	 * on every path.
	 */
	public static QTAtomtkhd parseAtomtkhd(IRandomAccessReader file, QTAtom atom, QTParseContext context) throws Exception {
		long cpos = file.getFilePointer();
		long bytesRead = 0;
		byte[] buf = new byte[4];
		byte[] longbuf = new byte[8];
		QTAtomtkhd atomtkhd = null;

		try {
			atomtkhd = new QTAtomtkhd(atom);

			while (true) {
				if (bytesRead >= atom.getDataSize()) {
					break;
				}
				file.read(buf, 0, 1);
				bytesRead += 1;
				int version = buf[0] & 0xFF;
				file.read(buf, 0, 3);
				bytesRead += 3;
				int flags = BufferUtils.byteArrayToInt(buf, 0, 3);
				atomtkhd.setFlags(flags);

				// Layout for version above 0: creation time 8, modification time 8, track id 4, 4
				// skipped bytes, duration 8. Version 0 uses the same order with 4-byte times and
				// duration.
				if (version > 0) {
					file.read(longbuf, 0, 8);
					bytesRead += 8;
					long creationTime = BufferUtils.byteArrayToLong(longbuf, 0, 8);
					atomtkhd.setCreationTime(creationTime);

					file.read(longbuf, 0, 8);
					bytesRead += 8;
					long modificationTime = BufferUtils.byteArrayToLong(longbuf, 0, 8);
					atomtkhd.setModificationTime(modificationTime);

					file.read(buf, 0, 4);
					bytesRead += 4;
					long trackId = BufferUtils.byteArrayToLong(buf, 0, 4);
					atomtkhd.setTrackId(trackId);

					file.seek(file.getFilePointer() + 4);
					bytesRead += 4;

					file.read(longbuf, 0, 8);
					bytesRead += 8;
					long duration = BufferUtils.byteArrayToLong(longbuf, 0, 8);
					atomtkhd.setDuration(duration);

				} else {
					file.read(buf, 0, 4);
					bytesRead += 4;
					long creationTime = BufferUtils.byteArrayToLong(buf, 0, 4);
					atomtkhd.setCreationTime(creationTime);

					file.read(buf, 0, 4);
					bytesRead += 4;
					long modificationTime = BufferUtils.byteArrayToLong(buf, 0, 4);
					atomtkhd.setModificationTime(modificationTime);

					file.read(buf, 0, 4);
					bytesRead += 4;
					long trackId = BufferUtils.byteArrayToLong(buf, 0, 4);
					atomtkhd.setTrackId(trackId);

					file.seek(file.getFilePointer() + 4);
					bytesRead += 4;

					file.read(buf, 0, 4);
					bytesRead += 4;
					long duration = BufferUtils.byteArrayToLong(buf, 0, 4);
					atomtkhd.setDuration(duration);
				}

				// The 8 bytes skipped here follow the duration and come before layer, alternate
				// group and volume (2 bytes each, then 2 more skipped).
				file.seek(file.getFilePointer() + 8);
				bytesRead += 8;

				file.read(buf, 0, 2);
				bytesRead += 2;
				int layer = BufferUtils.byteArrayToInt(buf, 0, 2);
				atomtkhd.setLayer(layer);

				file.read(buf, 0, 2);
				bytesRead += 2;
				int alternateGroup = BufferUtils.byteArrayToInt(buf, 0, 2);
				atomtkhd.setAlternateGroup(alternateGroup);

				file.read(buf, 0, 2);
				bytesRead += 2;
				int volume = BufferUtils.byteArrayToInt(buf, 0, 2);
				atomtkhd.setVolume(volume);

				file.seek(file.getFilePointer() + 2);
				bytesRead += 2;

				// skip the transformation matrix
				file.seek(file.getFilePointer() + 36);
				bytesRead += 36;

				file.read(buf, 0, 4);
				bytesRead += 4;
				long trackWidth = BufferUtils.byteArrayToLong(buf, 0, 4);
				// Width and height are 16.16 fixed values; shifting by 16 keeps the integer part,
				// so 0x05000000 gives 1280.
				atomtkhd.setTrackWidth(trackWidth >> 16);

				file.read(buf, 0, 4);
				bytesRead += 4;
				long trackHeight = BufferUtils.byteArrayToLong(buf, 0, 4);
				atomtkhd.setTrackHeight(trackHeight >> 16);

				break;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			file.seek(cpos);
			skipBytesLong(file, atom.getDataSize());
		}
		return atomtkhd;
	}

	/**
	 * Walks the media atom. The first matched child gives timescale, duration and language, the
	 * second gives a 4-byte subtype, and the third goes to parseAtomminf. The first two branches
	 * seek back to the child body start and skip its declared size, so trailing fields they do not
	 * read are stepped over.
	 */
	public static QTAtommdia parseAtommdia(IRandomAccessReader file, QTAtom atom, QTParseContext context) throws Exception {
		try {
			QTAtommdia atommdia = new QTAtommdia(atom);
			long bytesRead = 0;
			byte buf[] = new byte[4];
			long datasize = atom.getDataSize();

			while (true) {
				if (bytesRead >= datasize) {
					break;
				}

				QTAtom subAtom = readAtomHeader(file);
				if (subAtom == null) {
					break;
				}

				long cposInAtom = file.getFilePointer();

				if (subAtom.isType(AbstractMessageLite$1.startsWith("", -30 - -5, 91))) {
					file.read(buf, 0, 1);
					int version = buf[0] & 0xFF;
					file.seek(file.getFilePointer() + 3);

					// Version 1 has two 8-byte times before the timescale, while version 0 has two
					// 4-byte ones; that is why 16 or 8 bytes are skipped.
					if (version == 1) {
						file.seek(file.getFilePointer() + 16);
					} else {
						file.seek(file.getFilePointer() + 8);
					}

					file.read(buf, 0, 4);
					long timeScale = BufferUtils.byteArrayToLong(buf, 0, 4);
					long duration = 0;
					if (version == 1) {
						byte[] dbyte = new byte[8];
						file.read(dbyte, 0, 8);
						duration = BufferUtils.byteArrayToLong(dbyte, 0, 8);
					} else {
						file.read(buf, 0, 4);
						duration = BufferUtils.byteArrayToLong(buf, 0, 4);
					}
					atommdia.setTimescale(timeScale);
					atommdia.setDuration(duration);

					file.read(buf, 0, 2);
					// The 2-byte language field is stored as the raw integer.
					int language = BufferUtils.byteArrayToInt(buf, 0, 2);
					atommdia.setLanguage(language);

					file.seek(cposInAtom);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (subAtom.isType(ByteString$2.subSequence("", 67 + (39 + 67) + 39))) {
					// Skips the 4 version/flag bytes and the next 4 bytes, so the subtype comes
					// from body bytes 8 to 11.
					file.seek(file.getFilePointer() + 8);

					file.read(buf, 0, 4);
					String subType = new String(buf, AbstractMessage$2.toString("", 58 - -21));
					atommdia.setSubType(subType);

					file.seek(cposInAtom);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (subAtom.isType(AbstractParser$1.equals(87 - 65, ""))) {
					QTAtomminf atomminf = parseAtomminf(file, subAtom, context);
					atommdia.setMinfAtom(atomminf);
				} else {
					skipBytesLong(file, subAtom.getDataSize());
				}

				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else
					throw new Exception(AbstractParser$1.equals(42 + 102, "") + size);
			}
			return atommdia;
		} catch (Exception e) {
			throw e;
		}
	}

	public static QTAtomminf parseAtomminf(IRandomAccessReader file, QTAtom atom, QTParseContext context) throws Exception {
		QTAtomminf atomminf = null;
		try {
			atomminf = new QTAtomminf(atom);
			QTAtom subAtom = null;
			long bytesRead = 0;
			long cposInAtom = file.getFilePointer();
			long datasize = atom.getDataSize();

			// first pass determines the media type, second pass parses the sample table
			while (true) {
				if (bytesRead >= datasize) {
					break;
				}

				subAtom = readAtomHeader(file);
				// Each match overwrites minfType, so if several of these children appear, the last
				// one wins. If none match, this method leaves it unset.
				if (subAtom.isType(AbstractParser$1.equals(43 * 53, ""))) {
					atomminf.setMinfType(ByteString$2.subSequence("", 348 / 107));
				} else if (subAtom.isType(AbstractMessageLite$1.startsWith("", 13 * 29, 3))) {
					atomminf.setMinfType(AbstractParser$1.equals(-56 - -13, ""));
				} else if (subAtom.isType(AbstractParser$1.equals(24 + (82 + (24 + 82)), ""))) {
					atomminf.setMinfType(AbstractMessageLite$1.startsWith("", -50 - 36, 65));
				} else if (subAtom.isType(AbstractMessageLite$1.startsWith("", 48 + (121 + (121 + 48)), 125))) {
					atomminf.setMinfType(AbstractMessage$2.toString("", 31 + (68 + 31) + 68));
				} else if (subAtom.isType(AbstractMessageLite$1.startsWith("", 38 + (112 + (38 + 112)), 123))) {
					atomminf.setMinfType(ByteString$2.subSequence("", 55 * 55));
				}

				skipBytesLong(file, subAtom.getDataSize());

				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else
					throw new Exception(AbstractMessage$2.toString("", 43 * 31) + size);
			}

			// The second pass rewinds to the first child because parseAtomstbl needs minfType, and
			// the child that sets it may come after the sample table.
			file.seek(cposInAtom);
			bytesRead = 0;
			while (true) {
				if (bytesRead >= datasize) {
					break;
				}
				subAtom = readAtomHeader(file);
				if (subAtom == null)
					break;
				if (subAtom.isType(AbstractParser$1.equals(595 / 174, ""))) {
					QTAtomstbl atomstbl = parseAtomstbl(file, subAtom, atomminf.getMinfType(), context);
					atomminf.setStblAtom(atomstbl);
				} else {
					skipBytesLong(file, subAtom.getDataSize());
				}
				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else
					throw new Exception(AbstractMessageLite$1.startsWith("", 396 / 115, 52) + size);
			}
			return atomminf;
		} catch (Exception t) {
			throw t;
		}
	}

	/**
	 * Turns sample table children into index buffers on QTAtomstbl. A table is wrapped in a
	 * buffered reader over the context's index file when an index file is set and the table is
	 * larger than the index buffer size; otherwise it is read fully into memory as a direct
	 * buffer. Every table branch saves the body start, reads version/flags and a count, then seeks
	 * back and skips the declared body.
	 */
	public static QTAtomstbl parseAtomstbl(IRandomAccessReader file, QTAtom atom, String minfType, QTParseContext context) throws Exception {
		try {
			QTAtomstbl atomstbl = new QTAtomstbl(atom);
			long cposInAtom = 0;
			byte buf[] = new byte[4];
			byte bufLong[] = new byte[8];
			long bytesRead = 0;
			long datasize = atom.getDataSize();
			int entrySize = 0;
			byte[] data = null;

			while (true) {
				if (bytesRead >= datasize) {
					break;
				}
				QTAtom subAtom = readAtomHeader(file);
				if (subAtom == null)
					break;
				if (subAtom.isType(AbstractParser$1.equals(115 + (8 + (8 + 115)), ""))) {
					cposInAtom = file.getFilePointer();
					file.seek(file.getFilePointer() + 4);
					file.read(buf, 0, 4);
					// Entries are 8 bytes: two 4-byte integers, hence setDataSize(entrySize / 2).
					int entryCount = BufferUtils.byteArrayToInt(buf);
					if (entryCount > 0) {
						entrySize = 8;
						int totalSize = entryCount * entrySize;
						// A count whose records would exceed the whole sample table body, or whose
						// product goes negative through int overflow, throws instead of
						// allocating.
						if (totalSize >= 0 && totalSize <= atom.getDataSize()) {
							IRandomAccessReader indexFilePtr = context.getIndexFilePtr();
							int indexBufferSize = context.getIndexBufferSize();
							IFastIntBuffer data_stts = null;
							// In buffered mode nothing is read here. The buffer records the
							// table's start offset, taken from the main reader, and later reads
							// through indexFilePtr in indexBufferSize chunks.
							if (indexFilePtr != null && totalSize > indexBufferSize) {
								data_stts = new FastIntBuffer();
								data_stts.setName(minfType + CodedInputStream$1.split(31 - -22, ""));
								data_stts.setEntrySize(entrySize);
								data_stts.setDataSize(entrySize / 2); // int
								data_stts.setBufferSize(indexBufferSize);
								data_stts.setRandomAccessReader(indexFilePtr);
								data_stts.setRandomAccessReaderStartPos(file.getFilePointer());
								data_stts.setTotalSize(totalSize);
								data_stts.allocateBuffer();
								context.incIndexRefCount();
							} else {
								data_stts = new FastIntDirect();
								data_stts.setName(minfType + AbstractMessageLite$1.startsWith("", 43 + (106 + (43 + 106)), 24));
								data_stts.setEntrySize(entrySize);
								data_stts.setDataSize(entrySize / 2); // int
								byte[] indexBuffer = new byte[totalSize];
								file.read(indexBuffer, 0, indexBuffer.length);
								data_stts.setData(indexBuffer);
								context.incIndexRefCount();
							}
							atomstbl.setTimeToSample(data_stts);
						} else {
							throw new Exception(AbstractMessage$2.toString("", 87 + 85) + subAtom + AbstractMessage$2.toString("", 47 * 49) + totalSize + "" + atom.getDataSize());
						}
					}
					file.seek(cposInAtom);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (subAtom.isType(ByteString$2.subSequence("", 46 + (66 + (46 + 66))))) {
					cposInAtom = file.getFilePointer();
					file.seek(file.getFilePointer() + 4);
					file.read(buf, 0, 4);
					int entryCount = BufferUtils.byteArrayToInt(buf);
					// A zero count is replaced by the count implied by the body: (dataSize - 8) /
					// 4. For example, a 48-byte body gives 10 entries.
					if (entryCount == 0)
						entryCount = (int) ((subAtom.getDataSize() - 8) / 4);

					if (entryCount > 0) {
						entrySize = 4;
						int totalSize = entryCount * entrySize;
						IRandomAccessReader indexFilePtr = context.getIndexFilePtr();
						int indexBufferSize = context.getIndexBufferSize();

						if (totalSize < 0 || totalSize > atom.getDataSize()) {
							throw new Exception(ByteString$2.subSequence("", 57 - 30) + subAtom + ByteString$2.subSequence("", 743 / 115) + totalSize + "" + atom.getDataSize());
						}

						IFastLongBuffer data_stss = null;
						if (indexFilePtr != null && totalSize > indexBufferSize) {
							data_stss = new FastLongBuffer();
							data_stss.setName(minfType + AbstractParser$1.equals(24 - -28, ""));
							data_stss.setEntrySize(entrySize);
							data_stss.setDataSize(entrySize); // int
							data_stss.setBufferSize(indexBufferSize);
							data_stss.setRandomAccessReader(indexFilePtr);
							data_stss.setRandomAccessReaderStartPos(file.getFilePointer());
							data_stss.setTotalSize(totalSize);
							data_stss.allocateBuffer();
							// Only this buffered table gets generateIndex, after allocateBuffer.
							data_stss.generateIndex();
							context.incIndexRefCount();
						} else {
							data_stss = new FastLongDirect();
							data_stss.setName(minfType + AbstractMessage$2.toString("", 1024 / 239));
							data_stss.setEntrySize(entrySize);
							data_stss.setDataSize(entrySize); // int
							byte[] indexBuffer = new byte[totalSize];
							file.read(indexBuffer, 0, indexBuffer.length);
							data_stss.setData(indexBuffer);
							context.incIndexRefCount();
						}
						atomstbl.setSyncSamples(data_stss);
					}
					context.incIndexRefCount();

					file.seek(cposInAtom);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (subAtom.isType(CodedInputStream$1.split(27 * 19, ""))) {
					cposInAtom = file.getFilePointer();
					file.seek(file.getFilePointer() + 4);
					file.read(buf, 0, 4);
					int entryCount = BufferUtils.byteArrayToInt(buf);

					if (entryCount > 0) {
						// Entries are 12 bytes holding three 4-byte integers, hence
						// setDataSize(entrySize / 3).
						entrySize = 12;
						int totalSize = entryCount * entrySize;

						IRandomAccessReader indexFilePtr = context.getIndexFilePtr();
						int indexBufferSize = context.getIndexBufferSize();

						if (totalSize < 0 || totalSize > atom.getDataSize()) {
							throw new Exception(AbstractParser$1.equals(259 / 85, "") + subAtom + AbstractParser$1.equals(-46 - 18, "") + totalSize + "" + atom.getDataSize());
						}

						IFastIntBuffer data_stsc = null;
						if (indexFilePtr != null && totalSize > indexBufferSize) {
							data_stsc = new FastIntBuffer();
							data_stsc.setName(minfType + AbstractParser$1.equals(118 - 48, ""));
							data_stsc.setEntrySize(entrySize);
							data_stsc.setDataSize(entrySize / 3);
							data_stsc.setBufferSize(indexBufferSize);
							data_stsc.setRandomAccessReader(indexFilePtr);
							data_stsc.setRandomAccessReaderStartPos(file.getFilePointer());
							data_stsc.setTotalSize(totalSize);
							data_stsc.allocateBuffer();
							context.incIndexRefCount();
						} else {
							data_stsc = new FastIntDirect();
							data_stsc.setName(minfType + AbstractMessageLite$1.startsWith("", -6 - 2, 41));
							data_stsc.setEntrySize(entrySize);
							data_stsc.setDataSize(entrySize / 3);
							byte[] indexBuffer = new byte[totalSize];
							file.read(indexBuffer, 0, indexBuffer.length);
							data_stsc.setData(indexBuffer);
							context.incIndexRefCount();
						}
						atomstbl.setSampleToChunk(data_stsc);
					}
					file.seek(cposInAtom);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (subAtom.isType(ByteString$2.subSequence("", 62 - 9))) {
					cposInAtom = file.getFilePointer();
					file.seek(file.getFilePointer() + 4);
					file.read(buf, 0, 4);
					int defaultSampleSize = BufferUtils.byteArrayToInt(buf);

					int sampleCount = 0;
					// A non-zero default size means all samples share it and no per-sample table
					// is read. With 0, a count and 4-byte sizes follow.
					if (defaultSampleSize != 0) {
						atomstbl.setSampleSize(defaultSampleSize);
					} else {
						file.read(buf, 0, 4);
						sampleCount = BufferUtils.byteArrayToInt(buf);

						entrySize = 4;
						int totalSize = sampleCount * entrySize;
						if (totalSize < 0 || totalSize > atom.getDataSize()) {
							throw new Exception(AbstractParser$1.equals(14 + 102, "") + subAtom + AbstractMessageLite$1.startsWith("", 19 * 27, 112) + totalSize + "" + atom.getDataSize());
						}

						if (sampleCount > 0) {
							IRandomAccessReader indexFilePtr = context.getIndexFilePtr();
							int indexBufferSize = context.getIndexBufferSize();

							IFastIntBuffer data_stsz = null;
							if (indexFilePtr != null && totalSize > indexBufferSize) {
								data_stsz = new FastIntBuffer();
								data_stsz.setName(minfType + AbstractMessageLite$1.startsWith("", 14 + (14 + 52 + 52), 114));
								data_stsz.setEntrySize(entrySize);
								data_stsz.setDataSize(entrySize); // int
								data_stsz.setBufferSize(indexBufferSize);
								data_stsz.setRandomAccessReader(indexFilePtr);
								data_stsz.setRandomAccessReaderStartPos(file.getFilePointer());
								data_stsz.setTotalSize(totalSize);
								data_stsz.allocateBuffer();
								context.incIndexRefCount();
							} else {
								data_stsz = new FastIntDirect();
								data_stsz.setName(minfType + CodedInputStream$1.split(1465 / 253, ""));
								data_stsz.setEntrySize(entrySize);
								data_stsz.setDataSize(entrySize); // int
								byte[] indexBuffer = new byte[totalSize];
								file.read(indexBuffer, 0, indexBuffer.length);
								data_stsz.setData(indexBuffer);
								context.incIndexRefCount();
							}
							atomstbl.setSampleSizes(data_stsz);
							atomstbl.setSampleCount(sampleCount);
						}
					}
					file.seek(cposInAtom);
					skipBytesLong(file, subAtom.getDataSize());
				} else if (!subAtom.isType(AbstractParser$1.equals(21 * 3, "")) && !subAtom.isType(CodedInputStream$1.split(36 - 60, ""))) {
					// Each description entry has a 4-byte size, a 4-byte format recorded with
					// addDataType, then format fields. Codec configs found inside an entry are
					// attached after the labeled block, and only when minfType matches the kind
					// each config belongs to. The reader then jumps to the entry end, so unread
					// fields never shift the next entry.
					if (subAtom.isType(ByteString$2.subSequence("", -38 - -44))) {
						cposInAtom = file.getFilePointer();
						file.seek(file.getFilePointer() + 4);
						file.read(buf, 0, 4);
						int entryCount = BufferUtils.byteArrayToInt(buf);

						for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
							int subAtomsBytesRead = 0;
							file.read(buf, 0, 4);
							subAtomsBytesRead += 4;
							int ssize = BufferUtils.byteArrayToInt(buf);
							file.read(buf, 0, 4);
							subAtomsBytesRead += 4;
							String type = new String(buf, AbstractMessage$2.toString("", 21 + 56));
							atomstbl.addDataType(type);

							// Entry body start. The jump at the end of the entry lands at
							// cposInSample + ssize - 8.
							long cposInSample = file.getFilePointer();

							AVCCData avccData = null;
							HVCCData hvccData = null;
							ESDSData esdsData = null;
							DOPSData dopsData = null;
							// Reads the fixed text sample layout into QTTX3GData: reserved fields,
							// reference index, display flags, justification, background colour,
							// the textBox values, a style record and text colour. A font table
							// follows only if at least 8 bytes of the entry remain.
							if (type.equals(ByteString$2.subSequence("", 38 + (27 + (38 + 27))))) {
								QTTX3GData tx3gData = new QTTX3GData();
								file.read(buf, 0, 4);
								subAtomsBytesRead += 4;
								tx3gData.reserved1 = BufferUtils.byteArrayToInt(buf, 0, 4);
								file.read(buf, 0, 2);
								subAtomsBytesRead += 2;
								tx3gData.reserved2 = BufferUtils.byteArrayToInt(buf, 0, 2);
								file.read(buf, 0, 2);
								subAtomsBytesRead += 2;
								tx3gData.dataRefIndex = BufferUtils.byteArrayToInt(buf, 0, 2);

								file.read(buf, 0, 4);
								subAtomsBytesRead += 4;
								tx3gData.displayFlags = BufferUtils.byteArrayToInt(buf, 0, 4);
								file.read(buf, 0, 1);
								subAtomsBytesRead += 1;
								tx3gData.justificationHoriz = BufferUtils.byteArrayToInt(buf, 0, 1);
								file.read(buf, 0, 1);
								subAtomsBytesRead += 1;
								tx3gData.justificationVert = BufferUtils.byteArrayToInt(buf, 0, 1);
								file.read(buf, 0, 4);
								subAtomsBytesRead += 4;
								tx3gData.backgroundColor = BufferUtils.byteArrayToLong(buf, 0, 4);

								for (int i = 0; i < tx3gData.textBox.length; i++) {
									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									tx3gData.textBox[i] = BufferUtils.byteArrayToInt(buf, 0, 2);
								}

								file.read(buf, 0, 2);
								subAtomsBytesRead += 2;
								tx3gData.startChar = BufferUtils.byteArrayToInt(buf, 0, 2);

								file.read(buf, 0, 2);
								subAtomsBytesRead += 2;
								tx3gData.endChar = BufferUtils.byteArrayToInt(buf, 0, 2);

								file.read(buf, 0, 2);
								subAtomsBytesRead += 2;
								tx3gData.fontId = BufferUtils.byteArrayToInt(buf, 0, 2);
								file.read(buf, 0, 1);
								subAtomsBytesRead += 1;
								tx3gData.faceStyleFlags = BufferUtils.byteArrayToInt(buf, 0, 1);
								file.read(buf, 0, 1);
								subAtomsBytesRead += 1;
								tx3gData.fontSize = BufferUtils.byteArrayToInt(buf, 0, 1);
								file.read(buf, 0, 4);
								subAtomsBytesRead += 4;
								tx3gData.textColor = BufferUtils.byteArrayToLong(buf, 0, 4);

								// Each font record is a 2-byte id, a 1-byte name length and that
								// many name bytes, stored by id in tx3gData.fonts.
								if ((ssize - subAtomsBytesRead) >= 8) {
									file.read(buf, 0, 4);
									subAtomsBytesRead += 4;
									long fontTableSize = BufferUtils.byteArrayToInt(buf);

									file.read(buf, 0, 4);
									subAtomsBytesRead += 4;
									String tag = new String(buf, AbstractMessage$2.toString("", 48 + (48 + 9 + 9)));

									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int entryCount2 = BufferUtils.byteArrayToInt(buf, 0, 2);

									for (int j = 0; j < entryCount2; j++) {
										// A failing font record is logged with the client id, and
										// the loop moves on to the next record.
										try {
											QTTX3GFont font = new QTTX3GFont();
											file.read(buf, 0, 2);
											subAtomsBytesRead += 2;
											font.fontId = BufferUtils.byteArrayToInt(buf, 0, 2);

											file.read(buf, 0, 1);
											subAtomsBytesRead += 1;
											int fontNameLength = BufferUtils.byteArrayToInt(buf, 0, 1);

											byte[] fontNameBytes = new byte[fontNameLength];
											file.read(fontNameBytes, 0, fontNameLength);
											font.fontName = new String(fontNameBytes, ByteString$2.subSequence("", 83 + 15));
											tx3gData.fonts.put(new Integer(font.fontId), font);
										} catch (Exception e) {
											WMSLoggerFactory.getLogger(QTUtils.class).error(AbstractParser$1.equals(22 + (65 + (22 + 65)), "") + context.getClientId() + CodedInputStream$1.split(777 / 118, ""), e);
										}
									}
								}
								atomstbl.setTX3GData(tx3gData);
							}
							// leaving this block because the sample entry has no room for another child box skips the bad-size warning
							sampleEntry: {
								// Video entry: skips 24 bytes, reads 2-byte width and height,
								// resolutions as 16.16 values cut to integers (0x00480000 gives
								// 72), skips 4, reads frames per sample, then skips 32 + 4 bytes
								// to reach the child boxes. The display size starts equal to the
								// frame size and may be replaced from the decoded codec config.
								if (minfType.equals(AbstractMessageLite$1.startsWith("", 17 + (7 + (17 + 7)), 44))) {
									file.seek(file.getFilePointer() + 24);
									subAtomsBytesRead += 24;

									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int frameWidth = BufferUtils.byteArrayToInt(buf, 0, 2);

									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int frameHeight = BufferUtils.byteArrayToInt(buf, 0, 2);

									file.read(buf, 0, 4);
									subAtomsBytesRead += 4;
									int horizontalResolution = BufferUtils.byteArrayToInt(buf, 0, 4) >> 16;

									file.read(buf, 0, 4);
									subAtomsBytesRead += 4;
									int verticalResolution = BufferUtils.byteArrayToInt(buf, 0, 4) >> 16;

									file.seek(file.getFilePointer() + 4);
									subAtomsBytesRead += 4;

									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int framesPerSample = BufferUtils.byteArrayToInt(buf, 0, 2);

									atomstbl.setFrameWidth(frameWidth);
									atomstbl.setFrameHeight(frameHeight);

									atomstbl.setDisplayWidth(frameWidth);
									atomstbl.setDisplayHeight(frameHeight);

									atomstbl.setHorizontalResolution(horizontalResolution);
									atomstbl.setVerticalResolution(verticalResolution);
									atomstbl.setFramesPerSample(framesPerSample);

									file.seek(file.getFilePointer() + 32);
									subAtomsBytesRead += 32;

									file.seek(file.getFilePointer() + 4);
									subAtomsBytesRead += 4;

									int countinner = 0;
									int innerSize = 0;
									String innerType = null;
									// Leaves through the label when fewer than 8 bytes remain,
									// which skips the warning after the loop. A child of 8 bytes
									// or less ends the loop with a plain break, so the warning is
									// logged.
									while (true) {
										if ((ssize - subAtomsBytesRead) < 8)
											break sampleEntry;

										file.read(buf, 0, 4);
										subAtomsBytesRead += 4;
										innerSize = BufferUtils.byteArrayToInt(buf);
										file.read(buf, 0, 4);
										subAtomsBytesRead += 4;
										innerType = new String(buf, AbstractMessage$2.toString("", 63 * 37));

										long cposInSample1 = file.getFilePointer();

										countinner++;
										// Logs once, on the 100th child, while the scan continues.
										if (countinner == 100) {
											WMSLoggerFactory.getLogger(QTUtils.class).warn(
													AbstractMessage$2.toString("", 47 * 23) + file.getPath() + ByteString$2.subSequence("", 101 + (17 + 101 + 17)) + innerType + "" + countinner
															+ CodedInputStream$1.split(107 + (107 + 14 + 14), "") + minfType);
										}

										// Keeps the whole config body for AVCCData, then rereads
										// body bytes 1, 2 and 3 as profile, compatibility and
										// level. The body is also passed to H264Utils.decodeAVCC
										// for frame rate and display size.
										if (innerType.equals(AbstractParser$1.equals(56 + 32, ""))) {
											long cposInVideoSample = file.getFilePointer();
											if (innerSize >= 0 && innerSize <= atom.getDataSize()) {
												data = new byte[innerSize - 8];
												file.read(data, 0, innerSize - 8);

												file.seek(cposInVideoSample + 1);
												file.read(buf, 0, 1);
												int profile = BufferUtils.byteArrayToInt(buf, 0, 1);

												file.read(buf, 0, 1);
												int avcProfileCompat = BufferUtils.byteArrayToInt(buf, 0, 1);

												file.read(buf, 0, 1);
												int level = BufferUtils.byteArrayToInt(buf, 0, 1);
												avccData = new AVCCData();
												avccData.setCodecSpecificBytes(data);
												avccData.setLevel(level);
												avccData.setProfile(profile);
												avccData.setAvcProfileCompat(avcProfileCompat);

												// A decode failure is swallowed, so the frame and
												// display sizes from the entry header stay in place.
												try {
													if (data != null) {
														H264CodecConfigInfo h264AVCC = H264Utils.decodeAVCC(data, 0);
														if (h264AVCC != null) {
															if (h264AVCC.frameRate > 0)
																atomstbl.setFrameRate(h264AVCC.frameRate);
															if (h264AVCC.displayWidth > 0 && h264AVCC.displayHeight > 0) {
																atomstbl.setDisplayWidth(h264AVCC.displayWidth);
																atomstbl.setDisplayHeight(h264AVCC.displayHeight);
															}
															context.incIndexRefCount();
														}
													}
												} catch (Exception e) {

												}
											} else {
												throw new Exception(AbstractMessageLite$1.startsWith("", 31 + (109 + (31 + 109)), 10) + innerType + AbstractMessage$2.toString("", 35 - 4) + innerSize + "" + atom.getDataSize());
											}
										} else if (innerType.equals(ByteString$2.subSequence("", -23 - -27))) {
											if (innerSize < 0 || innerSize > atom.getDataSize())
												throw new Exception(CodedInputStream$1.split(122 + (31 + (122 + 31)), "") + innerType + AbstractParser$1.equals(29 + (57 + (29 + 57)), "") + innerSize + "" + atom.getDataSize());

											data = new byte[innerSize - 8];
											file.read(data, 0, innerSize - 8);

											hvccData = new HVCCData();
											hvccData.setCodecSpecificBytes(data);
											try {
												if (data != null) {
													H265CodecConfigInfo h265HVCC = H265Utils.decodeHVCC(data, 0, data.length);
													if (h265HVCC != null) {
														if (h265HVCC.getFrameRate() > 0)
															atomstbl.setFrameRate(h265HVCC.getFrameRate());

														int displayWidth = h265HVCC.getDisplayWidth();
														int displayHeight = h265HVCC.getDisplayHeight();
														hvccData.setLevel(h265HVCC.getLevel());
														hvccData.setProfile(h265HVCC.getProfile());
														if (displayWidth > 0 && displayHeight > 0) {
															atomstbl.setDisplayWidth(displayWidth);
															atomstbl.setDisplayHeight(displayHeight);
														}
														context.incIndexRefCount();
													}
												}
											} catch (Exception e) {
											}
										} else if (innerType.equals(ByteString$2.subSequence("", 34 - 38))) {
											// parseAtomsinf gets a QTAtom built for this child,
											// with its start 8 bytes back and an 8-byte header
											// length.
											atomstbl.setSinfAtom(parseAtomsinf(file, new QTAtom(innerType, file.getFilePointer() - 8, innerSize, 8), minfType, context));
											context.incIndexRefCount();
										}
										// Each child ends at its start plus innerSize, however
										// much the branch above read.
										file.seek(cposInSample1 + innerSize - 8);
										subAtomsBytesRead += innerSize - 8;

										// A child of 8 bytes or less has no body, and the position
										// would not advance, so the scan stops here.
										if ((innerSize - 8) <= 0) {
											break;
										}
									}
									WMSLoggerFactory.getLogger(QTUtils.class).warn(
											CodedInputStream$1.split(305 / 83, "") + file.getPath() + CodedInputStream$1.split(15 + (26 + (26 + 15)), "") + minfType + "" + innerType);
								} else if (minfType.equals(ByteString$2.subSequence("", -3 - -58))) {
									file.seek(file.getFilePointer() + 8);
									subAtomsBytesRead += 8;

									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int audioVersion = BufferUtils.byteArrayToInt(buf, 0, 2);
									file.seek(file.getFilePointer() + 6);
									subAtomsBytesRead += 6;
									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int audioChannels = BufferUtils.byteArrayToInt(buf, 0, 2);
									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int audioSampleSize = BufferUtils.byteArrayToInt(buf, 0, 2);
									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int compressionId = BufferUtils.byteArrayToInt(buf, 0, 2);
									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int packetSize = BufferUtils.byteArrayToInt(buf, 0, 2);
									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									int sampleRate = BufferUtils.byteArrayToInt(buf, 0, 2);
									file.read(buf, 0, 2);
									subAtomsBytesRead += 2;
									if (audioVersion == 1) {
										file.seek(file.getFilePointer() + 16);
										subAtomsBytesRead += 16;
									} else if (audioVersion == 2) {
										file.seek(file.getFilePointer() + 4);
										subAtomsBytesRead += 4;

										file.read(bufLong, 0, 8);
										subAtomsBytesRead += 8;
										double sampleRate1 = Double.longBitsToDouble(BufferUtils.byteArrayToLong(bufLong, 0, 8));
										sampleRate = (int) sampleRate1;
										file.read(buf, 0, 4);
										subAtomsBytesRead += 4;
										audioChannels = BufferUtils.byteArrayToInt(buf, 0, 4);

										// skip the rest of the 36-byte version 2 extension
										file.seek(file.getFilePointer() + (36 - 4 - 8 - 4));
										subAtomsBytesRead += (36 - 4 - 8 - 4);
									}
									atomstbl.setAudioChannels(audioChannels);
									atomstbl.setSampleRate(sampleRate);

									int countinner = 0;
									int innerSize = 0;
									String innerType = null;
									while (true) {
										if ((ssize - subAtomsBytesRead) < 8)
											break sampleEntry;

										file.read(buf, 0, 4);
										subAtomsBytesRead += 4;
										innerSize = BufferUtils.byteArrayToInt(buf);
										file.read(buf, 0, 4);
										subAtomsBytesRead += 4;
										innerType = new String(buf, CodedInputStream$1.split(42 + (17 + (42 + 17)), ""));

										long cposInSample1 = file.getFilePointer();

										countinner++;
										if (countinner == 100) {
											WMSLoggerFactory.getLogger(QTUtils.class).
													warn(AbstractParser$1.equals(53 + (53 + 32 + 32), "") + file.getPath() + CodedInputStream$1.split(-29 - -62, "") + innerType + "" + countinner
															+ AbstractParser$1.equals(44 + (44 + 22 + 22), "") + minfType);
										}

										if (innerType.equals(AbstractMessageLite$1.startsWith("", 37 + (37 + 72 + 72), 113))) {
											// MP4Utils.parseESDS reads from the current position,
											// and the jump to the child end below realigns
											// whatever it consumed.
											esdsData = MP4Utils.parseESDS(file);
											context.incIndexRefCount();
										} else if (innerType.equals(AbstractMessageLite$1.startsWith("", 4 + 27, 41))) {
											dopsData = MP4Utils.parseDOPS(file);
										} else if (innerType.equals(CodedInputStream$1.split(56 + (77 + 56) + 77, ""))) {
											// The raw body is kept only when innerSize fits the
											// sample table body; otherwise it is skipped by the
											// jump below.
											context.incIndexRefCount();

											if (innerSize <= atom.getDataSize()) {
												data = new byte[innerSize - 8];
												file.read(data, 0, innerSize - 8);
												atomstbl.setDAC3Data(data);
											}
										} else if (innerType.equals(AbstractMessageLite$1.startsWith("", -28 - 35, 118))) {
											context.incIndexRefCount();

											if (innerSize <= atom.getDataSize()) {
												data = new byte[innerSize - 8];
												file.read(data, 0, innerSize - 8);
												atomstbl.setDEC3Data(data);
											}
										} else if (innerType.equals(ByteString$2.subSequence("", 31 + (31 + 55 + 55)))) {
											// Wrapper child: its own children are scanned with the
											// same handlers for ESDS, DOPS and the two raw
											// configs, each realigned to its end and stopped by a
											// size of 8 or less.
											context.incIndexRefCount();

											int subsubAtomsBytesRead = 0;
											while (true) {
												if ((innerSize - subsubAtomsBytesRead) < 8)
													break;

												file.read(buf, 0, 4);
												subsubAtomsBytesRead += 4;
												int ssize2 = BufferUtils.byteArrayToInt(buf);
												file.read(buf, 0, 4);
												subsubAtomsBytesRead += 4;
												String type2 = new String(buf, ByteString$2.subSequence("", 13 * 47));

												long cposInSample2 = file.getFilePointer();

												if (type2.equals(CodedInputStream$1.split(1247 / 188, ""))) {
													esdsData = MP4Utils.parseESDS(file);
												} else if (type2.equals(AbstractMessage$2.toString("", 32 + (9 + (32 + 9))))) {
													dopsData = MP4Utils.parseDOPS(file);
												} else if (type2.equals(CodedInputStream$1.split(106 + 108, ""))) {
													if (ssize2 <= atom.getDataSize()) {
														data = new byte[ssize2 - 8];
														file.read(data, 0, ssize2 - 8);
														atomstbl.setDAC3Data(data);
													}
												} else if (type2.equals(AbstractMessage$2.toString("", 27 + (8 + (27 + 8))))) {
													if (ssize2 <= atom.getDataSize()) {
														data = new byte[ssize2 - 8];
														file.read(data, 0, ssize2 - 8);
														atomstbl.setDEC3Data(data);
													}
												}
												file.seek(cposInSample2 + ssize2 - 8);
												subsubAtomsBytesRead += ssize2 - 8;

												if ((ssize2 - 8) <= 0)
													break;
											}
										} else if (innerType.equals(CodedInputStream$1.split(43 * 7, ""))) {
											context.incIndexRefCount();

											QTAtom sinfAtom = new QTAtom(innerType, file.getFilePointer() - 8, innerSize, 8);
											atomstbl.setSinfAtom(parseAtomsinf(file, sinfAtom, minfType, context));
										}
										file.seek(cposInSample1 + innerSize - 8);
										subAtomsBytesRead += innerSize - 8;

										if ((innerSize - 8) <= 0) {
											break;
										}
									}
									WMSLoggerFactory.getLogger(QTUtils.class).warn(
											AbstractParser$1.equals(57 * 59, "") + file.getPath() + ByteString$2.subSequence("", 30 + (13 + 30 + 13)) + minfType + "" + innerType);
								}
							}
							// Configs are attached only when minfType matches the expected media
							// kind, so a config found under another kind is dropped.
							if (minfType.equals(AbstractMessageLite$1.startsWith("", 63 * 43, 32)) && avccData != null)
								atomstbl.addAVCCData(avccData);
							if (minfType.equals(AbstractMessage$2.toString("", 39 + (63 + 39) + 63)) && hvccData != null)
								atomstbl.addHVCCData(hvccData);
							if (minfType.equals(AbstractMessage$2.toString("", 23 + (32 + (23 + 32)))) && esdsData != null)
								atomstbl.addESDSData(esdsData);
							if (minfType.equals(AbstractMessageLite$1.startsWith("", 90 - 70, 120)) && dopsData != null)
								atomstbl.addDOPSData(dopsData);
							// A size of 8 or less would leave the position unchanged, so the entry
							// scan ends with a warning.
							file.seek(cposInSample + ssize - 8);
							if ((ssize - 8) <= 0) {
								WMSLoggerFactory.getLogger(QTUtils.class).warn(ByteString$2.subSequence("", 5 - -12) + file.getPath() + AbstractParser$1.equals(-40 - 63, ""));
								break;
							}
						}
						file.seek(cposInAtom);
						skipBytesLong(file, subAtom.getDataSize());
					} else if (subAtom.isType(AbstractMessage$2.toString("", 15 * 49))) {
						cposInAtom = file.getFilePointer();
						file.seek(file.getFilePointer() + 8);
						int cttsSize = (int) subAtom.getDataSize() - 8;
						if (cttsSize < 0 || cttsSize > atom.getDataSize()) {
							throw new Exception(AbstractMessage$2.toString("", 1036 / 205) + subAtom + AbstractMessage$2.toString("", 13 * 11) + cttsSize + "" + atom.getDataSize());
						}
						byte[] cttsBuffer = new byte[cttsSize];
						file.read(cttsBuffer, 0, cttsBuffer.length);
						IFastIntBuffer data_ctts = new FastIntDirect();
						data_ctts.setData(cttsBuffer);
						data_ctts.setEntrySize(8);
						data_ctts.setDataSize(4);
						atomstbl.setCttsValues(data_ctts);
						file.seek(cposInAtom);
						skipBytesLong(file, subAtom.getDataSize());
						context.incIndexRefCount();
					} else {
						skipBytesLong(file, subAtom.getDataSize());
					}
				} else {
					// Chunk offsets are 8 bytes wide for one of the two types and 4 for the other.
					// For example, 100 entries of 8 bytes need 800 bytes, which must fit within
					// the sample table body.
					cposInAtom = file.getFilePointer();
					file.seek(file.getFilePointer() + 4);
					file.read(buf, 0, 4);
					int entryCount = BufferUtils.byteArrayToInt(buf);

					int chunkOffsetSize = subAtom.isType(AbstractMessage$2.toString("", 69 + (69 + 55) + 55)) ? 8 : 4;
					if (entryCount > 0) {
						int totalSize = entryCount * chunkOffsetSize;
						IRandomAccessReader indexFilePtr = context.getIndexFilePtr();
						int indexBufferSize = context.getIndexBufferSize();

						if (totalSize < 0 || totalSize > atom.getDataSize()) {
							throw new Exception(AbstractParser$1.equals(21 + (11 + (21 + 11)), "") + subAtom + AbstractParser$1.equals(120 - 109, "") + totalSize + "" + atom.getDataSize());
						}

						IFastLongBuffer data_stco = null;
						if (indexFilePtr != null && totalSize > indexBufferSize) {
							data_stco = new FastLongBuffer();
							data_stco.setName(minfType + AbstractMessage$2.toString("", 21 + (120 + (21 + 120))));
							data_stco.setEntrySize(chunkOffsetSize);
							data_stco.setDataSize(chunkOffsetSize);
							data_stco.setBufferSize(indexBufferSize);
							data_stco.setRandomAccessReader(indexFilePtr);
							data_stco.setRandomAccessReaderStartPos(file.getFilePointer());
							data_stco.setTotalSize(totalSize);
							data_stco.allocateBuffer();
							context.incIndexRefCount();
						} else {
							data_stco = new FastLongDirect();
							data_stco.setName(minfType + CodedInputStream$1.split(13 * 35, ""));
							data_stco.setEntrySize(chunkOffsetSize);
							data_stco.setDataSize(chunkOffsetSize);
							byte[] indexBuffer = new byte[totalSize];
							file.read(indexBuffer, 0, indexBuffer.length);
							data_stco.setData(indexBuffer);
							context.incIndexRefCount();
						}
						atomstbl.setChunkOffsets(data_stco);
					}
					file.seek(cposInAtom);
					skipBytesLong(file, subAtom.getDataSize());
				}
				long size = subAtom.getSize();
				if (size > 0) {
					bytesRead += size;
				} else
					throw new Exception(AbstractMessageLite$1.startsWith("", 78 + (78 + 13 + 13), 81) + size);
			}
			return atomstbl;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Walks the protection info children and builds a PlayReadyTrackInfo only when needed. A child
	 * with 4 or fewer data bytes gives the data type string. Inside the matched scheme child, a
	 * grandchild whose 16-byte extended type equals UUID_TRACKBOX gives algorithm id, IV size and
	 * key id. Each child is left by seeking to its start and skipping its full size, and the info
	 * is attached only if some child produced it.
	 */
	public static QTAtomsinf parseAtomsinf(IRandomAccessReader file, QTAtom atom, String minfType, QTParseContext context) throws Exception {
		try {
			QTAtomsinf atomsinf = new QTAtomsinf(atom);
			QTAtom baseAtom = null;
			long cposInAtom = file.getFilePointer();
			long dataSize = atom.getDataSize();
			long bytesRead = 0;
			byte[] buf = new byte[4];
			PlayReadyTrackInfo trackInfo = null;

			while (true) {
				if (bytesRead >= dataSize)
					break;
				cposInAtom = file.getFilePointer();
				baseAtom = readAtomHeader(file);
				if (baseAtom == null) {
					break;
				}
				long size = baseAtom.getSize();
				if (size <= 0) {
					throw new Exception(AbstractMessageLite$1.startsWith("", 42 + (82 + (42 + 82)), 97) + size);
				}

				if (baseAtom.isType(ByteString$2.subSequence("", 1194 / 183))) {
					// Bodies longer than 4 bytes are ignored, because buf holds only 4.
					if (baseAtom.getDataSize() <= 4) {
						file.read(buf, 0, (int) baseAtom.getDataSize());
						String tagValue = null;
						try {
							tagValue = new String(buf, 0, (int) baseAtom.getDataSize());
						} catch (Exception e) {
						}
						if (tagValue != null) {
							if (trackInfo == null)
								trackInfo = new PlayReadyTrackInfo();
							trackInfo.setDataType(tagValue);
						}
					}
				} else if (baseAtom.isType(ByteString$2.subSequence("", 61 + (61 + 51 + 51)))) {
				} else if (baseAtom.isType(AbstractMessage$2.toString("", 27 + (42 + 27) + 42))) {
					// Only the first grandchild is checked; the rest are passed over by the skip
					// of the enclosing child.
					QTAtom atom2 = readAtomHeader(file);
					if (atom2 == null) {
						break;
					}
					if (atom2.isType(ByteString$2.subSequence("", 48 - -33))) {
						byte[] uuidBytes = new byte[16];
						file.read(uuidBytes, 0, 16);

						file.read(buf, 0, 4); // version and flags
						if (Arrays.equals(QTUtils.UUID_TRACKBOX, uuidBytes)) {
							// Layout after the version and flags: 3-byte algorithm id, 1-byte IV
							// size and a key id of PLAYREADY_KEYIDSIZE bytes.
							file.read(buf, 0, 3);
							int algoId = BufferUtils.byteArrayToInt(buf, 0, 3);
							file.read(buf, 0, 1);
							int ivSize = BufferUtils.byteArrayToInt(buf, 0, 1);
							byte[] keyId = new byte[QTUtils.PLAYREADY_KEYIDSIZE];
							file.read(keyId, 0, keyId.length);
							if (trackInfo == null)
								trackInfo = new PlayReadyTrackInfo();
							trackInfo.setAlgorithmID(algoId);
							trackInfo.setIvSize(ivSize);
							trackInfo.setKeyID(keyId);
						}
					}
				}
				bytesRead += size;

				file.seek(cposInAtom);
				skipBytesLong(file, size);
			}

			if (trackInfo != null)
				atomsinf.setPlayReadyTrackInfo(trackInfo);

			return atomsinf;
		} catch (Exception e) {
			throw e;
		}
	}
}
