/*
 * Holds one track's sample table as the parser fills it. The paged index tables cover timing, sync
 * samples, sample-to-chunk, sample sizes, composition offsets and chunk offsets. The
 * sample-description values cover frame and display size, resolution, frame rate, audio channels
 * and rate, and raw AC-3 and E-AC-3 payloads. Items that each description can supply (data types,
 * avcC, hvcC, esds, dOps) are appended to lists in order, so a table with several descriptions
 * keeps them all. Single-value fields keep whatever was set last. Only the sample count and the
 * PlayReady settings are read back from outside.
 */
package com.lanteza.wms.mediareader.h264.atom;

import com.lanteza.util.IFastIntBuffer;
import com.lanteza.util.IFastLongBuffer;
import com.lanteza.wms.drm.playready.PlayReadyTrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample table: its index tables, and what its sample descriptions hold.
 */
public class QTAtomstbl extends QTAtom {
	/**
	 * An int table read as pairs of count and delta per entry.
	 */
	private IFastIntBuffer timeToSample = null;
	/**
	 * Sync sample numbers; search needs them in ascending order to find the last one at or before
	 * a given sample.
	 */
	private IFastLongBuffer syncSamples = null;
	private IFastIntBuffer sampleToChunk = null;
	private int sampleSize = 0;
	private IFastIntBuffer sampleSizes = null;
	/**
	 * Stays 0 until set, and that 0 is what ParseMovie would print.
	 */
	private int sampleCount = 0;
	/**
	 * Composition offsets, one int value per entry half.
	 */
	private IFastIntBuffer cttsValues = null;
	/**
	 * A long table, so offsets beyond 32 bits fit.
	 */
	private IFastLongBuffer chunkOffsets = null;
	private QTTX3GData tx3gData = null;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private int displayWidth = 0;
	private int displayHeight = 0;
	private int horizontalResolution = 0;
	private int verticalResolution = 0;
	private int framesPerSample = 0;
	/**
	 * Stays 0 until set, for example when the codec configuration carries no timing.
	 */
	private double frameRate = 0;
	private QTAtomsinf sinfAtom = null;
	private int audioChannels = 0;
	private int sampleRate = 0;
	/**
	 * The dac3 and dec3 payloads are kept as raw bytes.
	 */
	private byte[] dac3Data = null;
	private byte[] dec3Data = null;
	/**
	 * Holds one entry per sample description, in the order they were parsed.
	 */
	private List<String> dataTypes = new ArrayList<String>();
	/**
	 * Each codec configuration list gets an entry only for the descriptions that carry that
	 * configuration.
	 */
	private List<AVCCData> avccData = new ArrayList<AVCCData>();
	private List<HVCCData> hvccData = new ArrayList<HVCCData>();
	private List<ESDSData> esdsData = new ArrayList<ESDSData>();
	private List<DOPSData> dopsData = new ArrayList<DOPSData>();

	public QTAtomstbl(QTAtom atom) {
		super(atom);
	}

	public void setTimeToSample(IFastIntBuffer timeToSample) {
		this.timeToSample = timeToSample;
	}

	public void setSyncSamples(IFastLongBuffer syncSamples) {
		this.syncSamples = syncSamples;
	}

	public void setSampleToChunk(IFastIntBuffer sampleToChunk) {
		this.sampleToChunk = sampleToChunk;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public void setSampleSizes(IFastIntBuffer sampleSizes) {
		this.sampleSizes = sampleSizes;
	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public void setCttsValues(IFastIntBuffer cttsValues) {
		this.cttsValues = cttsValues;
	}

	public void setChunkOffsets(IFastLongBuffer chunkOffsets) {
		this.chunkOffsets = chunkOffsets;
	}

	public void setTX3GData(QTTX3GData tx3gData) {
		this.tx3gData = tx3gData;
	}

	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}

	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public void setHorizontalResolution(int horizontalResolution) {
		this.horizontalResolution = horizontalResolution;
	}

	public void setVerticalResolution(int verticalResolution) {
		this.verticalResolution = verticalResolution;
	}

	public void setFramesPerSample(int framesPerSample) {
		this.framesPerSample = framesPerSample;
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public void setSinfAtom(QTAtomsinf sinfAtom) {
		this.sinfAtom = sinfAtom;
	}

	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setDAC3Data(byte[] dac3Data) {
		this.dac3Data = dac3Data;
	}

	public void setDEC3Data(byte[] dec3Data) {
		this.dec3Data = dec3Data;
	}

	public void addDataType(String dataType) {
		dataTypes.add(dataType);
	}

	public void addAVCCData(AVCCData data) {
		avccData.add(data);
	}

	public void addHVCCData(HVCCData data) {
		hvccData.add(data);
	}

	public void addESDSData(ESDSData data) {
		esdsData.add(data);
	}

	public void addDOPSData(DOPSData data) {
		dopsData.add(data);
	}

	// the sinf's PlayReady settings, null without one
	public PlayReadyTrackInfo getPlayReadyTrackInfo() {
		// Returns null when there is no sinf atom, or when the sinf has no settings set.
		return sinfAtom == null ? null : sinfAtom.getPlayReadyTrackInfo();
	}
}
