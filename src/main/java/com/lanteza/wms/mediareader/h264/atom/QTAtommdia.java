/*
 * Holds a mdia atom's timescale, duration, language, hdlr handler type and minf child. Its
 * duration grows as fragment durations are added to it.
 */
package com.lanteza.wms.mediareader.h264.atom;

public class QTAtommdia extends QTAtom {
	/**
	 * Ticks per second in which duration is counted.
	 */
	private long timescale = 0;
	private long duration = 0;
	private int language = 0;
	private String subType = null;
	private QTAtomminf minfAtom = null;

	public QTAtommdia(QTAtom atom) {
		super(atom);
	}

	public void setTimescale(long timescale) {
		this.timescale = timescale;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	// a fragment's sample duration, added to the track's
	public void incFragDuration(int duration) {
		// Adding an int to the long total means fragment sums can go past the int range.
		this.duration += duration;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	// the hdlr's handler type
	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public QTAtomminf getMinfAtom() {
		return minfAtom;
	}

	public void setMinfAtom(QTAtomminf minfAtom) {
		this.minfAtom = minfAtom;
	}
}
