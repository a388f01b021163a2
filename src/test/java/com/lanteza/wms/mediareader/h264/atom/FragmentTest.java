/*
 * Tests how fragment data reaches the container. A moof passes an mdat offset only to tracks
 * flagged doFileoffset and then clears that flag. The container's flush adds fragment sample
 * counts to the stbl of the matching track.
 */
package com.lanteza.wms.mediareader.h264.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FragmentTest {
	@Test
	public void setMdatFileOffsetGoesOnlyToTheTracksThatWaitForIt() {
		QTMediaContainer container = new QTMediaContainer("", 0, 100, 0);
		QTAtommoof moof = new QTAtommoof(new QTAtom("moof", 0, 8, 8));
		moof.getFragmentTrakData(1).doFileoffset = true;
		moof.getFragmentTrakData(2).doFileoffset = false;
		moof.setMdatFileOffset(1000, container);
		// Track 1 does not record 2000 because the first call cleared its flag.
		moof.setMdatFileOffset(2000, container);
		assertEquals(Arrays.asList(1000L), container.getFragmentTrakData(1).getChunkFileOffsets());
		assertTrue(container.getFragmentTrakData(2).getChunkFileOffsets().isEmpty());
		assertFalse(moof.getFragmentTrakData(1).doFileoffset);
	}

	/**
	 * Builds a video track whose stbl has the given sample count and registers it both by id and
	 * in the track list.
	 */
	private static QTAtomstbl track(QTAtommoov moov, int id, int sampleCount) {
		QTAtomtrak trak = QTAtommoovTest.trak("vide");
		QTAtomminf minf = new QTAtomminf(new QTAtom("minf", 0, 8, 8));
		QTAtomstbl stbl = new QTAtomstbl(new QTAtom("stbl", 0, 8, 8));
		stbl.setSampleCount(sampleCount);
		minf.setStblAtom(stbl);
		trak.getMdiaAtom().setMinfAtom(minf);
		moov.putTrack(id, trak);
		moov.addTrak(trak);
		return stbl;
	}

	@Test
	public void flushAddsEachTracksFragmentSamples() {
		QTMediaContainer container = new QTMediaContainer("", 0, 100, 0);
		QTAtommoov moov = new QTAtommoov(new QTAtom("moov", 0, 8, 8));
		QTAtomstbl fragmented = track(moov, 1, 10);
		QTAtomstbl plain = track(moov, 2, 5);
		container.setMoovAtom(moov);
		// 3 + 4 fragment samples on top of the stbl's 10 should give 17; track 2 has no fragment
		// data in the container, so it stays at 5.
		container.getFragmentTrakData(1).incCurrentSample(3);
		container.getFragmentTrakData(1).incCurrentSample(4);
		container.flush();
		assertEquals(17, fragmented.getSampleCount());
		assertEquals(5, plain.getSampleCount());
	}
}
