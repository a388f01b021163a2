package com.lanteza.wms.mediareader.h264.atom;

/**
 * An atom's header: its type, its file position, its size and the bytes of the header itself.
 */
public class QTAtom {
	protected String type = null;
	protected long position = 0;
	/**
	 * size counts the header too: 1000 with an 8-byte header leaves 992 data bytes.
	 */
	protected long size = 0;
	protected long headerSize = 0;

	public QTAtom(String type, long position, long size, long headerSize) {
		this.type = type;
		this.position = position;
		this.size = size;
		this.headerSize = headerSize;
	}

	public QTAtom(QTAtom atom) {
		this(atom.type, atom.position, atom.size, atom.headerSize);
	}

	public String getType() {
		return type;
	}

	public long getSize() {
		return size;
	}

	// the bytes after the header
	public long getDataSize() {
		return size - headerSize;
	}

	public boolean isType(String type) {
		// Case-sensitive; throws NullPointerException when this atom's type is null.
		return this.type.equals(type);
	}
}
