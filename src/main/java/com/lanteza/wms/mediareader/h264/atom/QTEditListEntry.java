/*
 * Public-field holder for one edit list entry's three values.
 */
package com.lanteza.wms.mediareader.h264.atom;

public class QTEditListEntry {
	public long trackDuration = 0;
	public int mediaTime = 0;
	public double mediaRate = 0;
}
