/*
 * Holds a minf atom's type string and its stbl child, both null until set.
 */
package com.lanteza.wms.mediareader.h264.atom;

public class QTAtomminf extends QTAtom {
	private String minfType = null;
	/**
	 * ParseMovie dereferences this without a null check.
	 */
	private QTAtomstbl stblAtom = null;

	public QTAtomminf(QTAtom atom) {
		super(atom);
	}

	public String getMinfType() {
		return minfType;
	}

	public void setMinfType(String minfType) {
		this.minfType = minfType;
	}

	public QTAtomstbl getStblAtom() {
		return stblAtom;
	}

	public void setStblAtom(QTAtomstbl stblAtom) {
		this.stblAtom = stblAtom;
	}
}
