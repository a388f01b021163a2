package com.lanteza.wms.mediareader.h264.atom;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A movie fragment: its file offset and its data for each of its tracks.
 */
public class QTAtommoof extends QTAtom {
	private long moofFileOffset = 0;
	/**
	 * Insertion order is kept, so setMdatFileOffset visits tracks in the order first asked for.
	 */
	private Map<Integer, QTFragmentMfhdData> fragmentTrakData = new LinkedHashMap<Integer, QTFragmentMfhdData>();

	public QTAtommoof(QTAtom atom) {
		super(atom);
	}

	public long getMoofFileOffset() {
		return moofFileOffset;
	}

	public void setMoofFileOffset(long moofFileOffset) {
		this.moofFileOffset = moofFileOffset;
	}

	/**
	 * Creates and stores an empty entry on a track's first lookup, so never returns null.
	 */
	public QTFragmentMfhdData getFragmentTrakData(int trakId) {
		QTFragmentMfhdData data = fragmentTrakData.get(new Integer(trakId));
		if (data == null) {
			data = new QTFragmentMfhdData();
			data.trakId = trakId;
			fragmentTrakData.put(new Integer(trakId), data);
		}
		return data;
	}

	// gives the mdat's offset to each of this moof's tracks whose trun had no data offset
	public void setMdatFileOffset(long offset, QTMediaContainer container) {
		for (QTFragmentMfhdData data : fragmentTrakData.values()) {
			if (data.doFileoffset) {
				// The offset goes to the container's data for the track, not to this moof's entry.
				container.getFragmentTrakData(data.trakId).addChunkFileOffset(offset);
				// Cleared so a later call does not add an offset to this track again.
				data.doFileoffset = false;
			}
		}
	}
}
