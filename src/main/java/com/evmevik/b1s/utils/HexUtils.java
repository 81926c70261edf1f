/*
 * Parses a hex string two characters per byte, so "0aFF" gives {10, -1}; null or empty input
 * returns null, and an odd final character is ignored.
 */
package com.evmevik.b1s.utils;

public class HexUtils {
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() == 0) return null;

		int len = hex.length() / 2;
		byte[] bytes = new byte[len];
		for (int i=0; i<bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2*i, 2*i+2), 16);
		}

		return bytes;
	}
}
