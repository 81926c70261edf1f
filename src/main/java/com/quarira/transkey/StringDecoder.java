package com.quarira.transkey;

public class StringDecoder {
	public static String decode(String s) {
		return Utils.decodeString(s);
	}
}
