// Stand-in that decodes nothing: QTUtils calls this in place of one of its hidden strings.
// No registry serves this class; it returns the text it is given, unchanged.
package com.google.protobuf;

public class AbstractParser$1 {
	public static String equals(int key, String s) {
		return s;
	}
}
