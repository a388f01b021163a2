/*
 * Accumulates one track's sample tables as fragments are parsed. Each add appends to its list, so
 * the order of calls sets the order of samples, while currentSample is a running total that
 * callers advance by each run's sample count.
 */
package com.lanteza.wms.mediareader.h264.atom;

import java.util.ArrayList;
import java.util.List;

/**
 * One track's samples from all of a file's fragments, in the order of its truns.
 */
public class QTFragmentTrakData {
	private int currentSample = 0;
	private List<Integer> timeToSample = new ArrayList<Integer>();
	private List<Integer> sampleSizes = new ArrayList<Integer>();
	private List<Integer> syncSamples = new ArrayList<Integer>();
	private List<Integer> cttsValues = new ArrayList<Integer>();
	// per chunk: its sample count, then its sample description index
	private List<Integer> chunks = new ArrayList<Integer>();
	private List<Long> chunkFileOffsets = new ArrayList<Long>();

	public int getCurrentSample() {
		return currentSample;
	}

	/**
	 * QTMediaContainer.flush adds this total to the track's stbl sample count; two calls with 3
	 * and 4 add 7.
	 */
	public void incCurrentSample(int count) {
		currentSample += count;
	}

	public void addTimeToSample(int duration) {
		timeToSample.add(new Integer(duration));
	}

	public void addSampleSize(int size) {
		sampleSizes.add(new Integer(size));
	}

	public void addSyncSample(int sample) {
		syncSamples.add(new Integer(sample));
	}

	public void addCTTS(int compositionOffset) {
		cttsValues.add(new Integer(compositionOffset));
	}

	/**
	 * Two entries per chunk, so chunk i's count sits at 2*i and its description index at 2*i+1.
	 */
	public void addChunk(int count, int sampleDescriptionIndex) {
		chunks.add(new Integer(count));
		chunks.add(new Integer(sampleDescriptionIndex));
	}

	public void addChunkFileOffset(long offset) {
		chunkFileOffsets.add(new Long(offset));
	}

	/**
	 * Returns the list itself, so later adds show through it.
	 */
	public List<Long> getChunkFileOffsets() {
		return chunkFileOffsets;
	}
}
