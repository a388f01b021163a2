/*
 * Pairs a font id with its name, as kept in QTTX3GData.fonts.
 */
package com.lanteza.wms.mediareader.h264.atom;

public class QTTX3GFont {
	public int fontId = 0;
	public String fontName = null;
}
