/*
 * Tests that getVideoTrack counts only video tracks added with addTrak. A track that is only put
 * by id is skipped, and an index past the last video track gives null.
 */
package com.lanteza.wms.mediareader.h264.atom;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class QTAtommoovTest {
	/**
	 * Also used by FragmentTest: builds a trak whose mdia subtype sets its handler type.
	 */
	static QTAtomtrak trak(String handlerType) {
		QTAtomtrak trak = new QTAtomtrak(new QTAtom("trak", 0, 8, 8));
		QTAtommdia mdia = new QTAtommdia(new QTAtom("mdia", 0, 8, 8));
		mdia.setSubType(handlerType);
		trak.setMdiaAtom(mdia);
		return trak;
	}

	@Test
	public void getVideoTrackCountsOnlyTheKeptVideoTracks() {
		QTAtommoov moov = new QTAtommoov(new QTAtom("moov", 0, 8, 8));
		QTAtomtrak audio = trak("soun");
		QTAtomtrak dropped = trak("vide");
		QTAtomtrak first = trak("vide");
		QTAtomtrak second = trak("vide");
		moov.putTrack(1, audio);
		// Track 2 is put by id but never added, so getVideoTrack(0) has to skip it.
		moov.putTrack(2, dropped);
		moov.putTrack(3, first);
		moov.putTrack(4, second);
		moov.addTrak(audio);
		moov.addTrak(first);
		moov.addTrak(second);
		assertSame(first, moov.getVideoTrack(0));
		assertSame(second, moov.getVideoTrack(1));
		assertNull(moov.getVideoTrack(2));
	}
}
