package com.lanteza.wms.mediareader.h264.atom;

import com.lanteza.wms.drm.playready.PlayReadyMediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The movie: the tracks kept, in file order, every track by its id, its user data and PlayReady box.
 */
public class QTAtommoov extends QTAtom {
	private List<QTAtomtrak> traks = new ArrayList<QTAtomtrak>();
	/**
	 * Filled by putTrack alone, so it can hold tracks that addTrak never kept.
	 */
	private Map<Integer, QTAtomtrak> traksById = new HashMap<Integer, QTAtomtrak>();
	private QTAtomudta udtaAtom = null;
	private PlayReadyMediaInfo playReadyInfo = null;

	public QTAtommoov(QTAtom atom) {
		super(atom);
	}

	public void addTrak(QTAtomtrak trak) {
		traks.add(trak);
	}

	public void putTrack(int id, QTAtomtrak trak) {
		// A second track with the same id replaces the first.
		traksById.put(new Integer(id), trak);
	}

	public QTAtomtrak getTrackById(int id) {
		// null for an id never put.
		return traksById.get(new Integer(id));
	}

	// the index-th kept track that is video, null if none
	public QTAtomtrak getVideoTrack(int index) {
		// Counts video tracks only: with tracks audio, video, video, index 1 gives the third.
		int count = 0;
		for (int i = 0; i < traks.size(); i++) {
			QTAtomtrak trak = traks.get(i);
			if (trak.isVideo()) {
				if (count == index)
					return trak;
				count++;
			}
		}
		return null;
	}

	public void setUdtaAtom(QTAtomudta udtaAtom) {
		this.udtaAtom = udtaAtom;
	}

	public void setPlayReadyInfo(PlayReadyMediaInfo playReadyInfo) {
		this.playReadyInfo = playReadyInfo;
	}
}
