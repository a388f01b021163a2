/*
 * Holds one track's child atoms, its id and index, its edit list and its PlayReady sample indexes,
 * each filled through a setter or adder as a parser meets the matching box. The video and audio
 * checks read the subtype of the mdia atom, so a track counts as neither until its mdia is set.
 */
package com.lanteza.wms.mediareader.h264.atom;

import com.lanteza.wms.drm.playready.PlayReadySampleIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QTAtomtrak extends QTAtom {
	// the media handler types of the file's hdlr
	public static final String HANDLER_VIDEO = "vide";
	public static final String HANDLER_AUDIO = "soun";

	private QTAtommdia mdiaAtom = null;
	private QTAtomudta udtaAtom = null;
	private QTAtomtkhd tkhdAtom = null;
	private int trackId = 0;
	private int trackIndex = 0;
	/**
	 * Entries stay in the order addEditListEntry is called.
	 */
	private List<QTEditListEntry> editList = new ArrayList<QTEditListEntry>();
	// each fragment's sample encryption box, by the fragment's first sample
	private Map<Integer, PlayReadySampleIndex> playReadyIndexes = new TreeMap<Integer, PlayReadySampleIndex>();

	public QTAtomtrak(QTAtom atom) {
		super(atom);
	}

	public QTAtommdia getMdiaAtom() {
		return mdiaAtom;
	}

	public void setMdiaAtom(QTAtommdia mdiaAtom) {
		this.mdiaAtom = mdiaAtom;
	}

	public void setUdtaAtom(QTAtomudta udtaAtom) {
		this.udtaAtom = udtaAtom;
	}

	public void setTkhdAtom(QTAtomtkhd tkhdAtom) {
		this.tkhdAtom = tkhdAtom;
	}

	public void setTrackId(int trackId) {
		this.trackId = trackId;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	public void addEditListEntry(QTEditListEntry entry) {
		editList.add(entry);
	}

	public void addPlayReadyIndex(int sample, PlayReadySampleIndex index) {
		// The TreeMap keeps indexes sorted by first sample; a second index for the same sample
		// replaces the first.
		playReadyIndexes.put(new Integer(sample), index);
	}

	public boolean isVideo() {
		return isHandler(HANDLER_VIDEO);
	}

	public boolean isAudio() {
		return isHandler(HANDLER_AUDIO);
	}

	private boolean isHandler(String handlerType) {
		// Gives false with no mdia atom, and also for a null subtype, because equals is called on
		// the constant and not on the subtype.
		return mdiaAtom != null && handlerType.equals(mdiaAtom.getSubType());
	}
}
