package com.lanteza.wms.mediareader.h264.atom;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * User data: the hint track's payload type and hint info, the track name and the iTunes metadata list.
 */
public class QTAtomudta extends QTAtom {
	private int paytType = 0;
	private String paytStr = null;
	private String name = null;
	/**
	 * Both maps keep entries in the order first added; a repeated type replaces the earlier value
	 * but keeps its first position.
	 */
	private Map<String, byte[]> hinfData = new LinkedHashMap<String, byte[]>();
	private Map<String, String> ilstData = new LinkedHashMap<String, String>();

	public QTAtomudta(QTAtom atom) {
		super(atom);
	}

	public void setPaytType(int paytType) {
		this.paytType = paytType;
	}

	public void setPaytStr(String paytStr) {
		this.paytStr = paytStr;
	}

	public void addHinfData(String type, byte[] data) {
		hinfData.put(type, data);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addIlstData(String type, String value) {
		ilstData.put(type, value);
	}
}
