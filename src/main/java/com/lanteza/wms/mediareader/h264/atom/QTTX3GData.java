/*
 * Public-field holder for a timed text sample description, filled by its parser. textBox has four
 * slots, and fonts maps each font id to its entry.
 */
package com.lanteza.wms.mediareader.h264.atom;

import java.util.HashMap;
import java.util.Map;

/**
 * A tx3g (timed text) sample description.
 */
public class QTTX3GData {
	public int reserved1 = 0;
	public int reserved2 = 0;
	public int dataRefIndex = 0;
	public int displayFlags = 0;
	public int justificationHoriz = 0;
	public int justificationVert = 0;
	public long backgroundColor = 0;
	public int[] textBox = new int[4];
	public int startChar = 0;
	public int endChar = 0;
	public int fontId = 0;
	public int faceStyleFlags = 0;
	public int fontSize = 0;
	public long textColor = 0;
	public Map<Integer, QTTX3GFont> fonts = new HashMap<Integer, QTTX3GFont>();
}
