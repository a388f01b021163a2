// Stand-in that decodes nothing: QTUtils calls this in place of one of its hidden strings.
// No registry serves this class; it returns the text it is given, unchanged.
package com.google.protobuf;

public class AbstractMessage$2 {
	public static String toString(String s, int key) {
		return s;
	}
}
