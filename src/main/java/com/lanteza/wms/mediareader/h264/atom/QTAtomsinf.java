/*
 * Carries the PlayReady track settings. QTAtomstbl reads them through here, and they are null
 * until set.
 */
package com.lanteza.wms.mediareader.h264.atom;

import com.lanteza.wms.drm.playready.PlayReadyTrackInfo;

public class QTAtomsinf extends QTAtom {
	private PlayReadyTrackInfo playReadyTrackInfo = null;

	public QTAtomsinf(QTAtom atom) {
		super(atom);
	}

	public PlayReadyTrackInfo getPlayReadyTrackInfo() {
		return playReadyTrackInfo;
	}

	public void setPlayReadyTrackInfo(PlayReadyTrackInfo playReadyTrackInfo) {
		this.playReadyTrackInfo = playReadyTrackInfo;
	}
}
