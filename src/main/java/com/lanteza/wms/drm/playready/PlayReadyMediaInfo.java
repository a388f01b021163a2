package com.lanteza.wms.drm.playready;

/**
 * The movie's PlayReady protection box: its system id and the data that follows it.
 */
public class PlayReadyMediaInfo {
	private byte[] systemId = null;
	private byte[] extraData = null;

	/**
	 * Both setters keep the arrays handed in, not copies, so later changes to them show here.
	 */
	public void setSystemId(byte[] systemId) {
		this.systemId = systemId;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}
}
