package com.lanteza.wms.mediareader.h264.atom;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The whole file: its movie and, for a fragmented file, each track's samples from the fragments.
 */
public class QTMediaContainer extends QTAtom {
	private QTAtommoov moovAtom = null;
	private boolean fragmented = false;
	private Map<Integer, QTFragmentTrakData> fragmentTrakData = new LinkedHashMap<Integer, QTFragmentTrakData>();

	public QTMediaContainer(String type, long position, long size, long headerSize) {
		super(type, position, size, headerSize);
	}

	public QTAtommoov getMoovAtom() {
		return moovAtom;
	}

	public void setMoovAtom(QTAtommoov moovAtom) {
		this.moovAtom = moovAtom;
	}

	public void setFragmented(boolean fragmented) {
		this.fragmented = fragmented;
	}

	/**
	 * Never returns null: a first request creates and stores an empty entry, which also puts the
	 * track into flush's loop.
	 */
	public QTFragmentTrakData getFragmentTrakData(int trakId) {
		QTFragmentTrakData data = fragmentTrakData.get(new Integer(trakId));
		if (data == null) {
			data = new QTFragmentTrakData();
			fragmentTrakData.put(new Integer(trakId), data);
		}
		return data;
	}

	// adds each track's fragment samples to the sample count of its stbl in the moov
	public void flush() {
		// moovAtom must be set first. Not repeatable: a second call adds the same counts again.
		for (Map.Entry<Integer, QTFragmentTrakData> entry : fragmentTrakData.entrySet()) {
			QTAtomtrak trak = moovAtom.getTrackById(entry.getKey().intValue());
			// A track id the moov does not know is skipped.
			if (trak == null)
				continue;
			// Assumes the trak has mdia and minf; only a missing stbl is skipped.
			QTAtomstbl stbl = trak.getMdiaAtom().getMinfAtom().getStblAtom();
			if (stbl != null)
				stbl.setSampleCount(stbl.getSampleCount() + entry.getValue().getCurrentSample());
		}
	}
}
