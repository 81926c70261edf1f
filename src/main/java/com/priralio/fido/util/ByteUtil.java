/*
 * Static helpers for big-endian conversion between int and four bytes, and for concatenating byte
 * arrays into newly allocated arrays.
 */
package com.priralio.fido.util;

public final class ByteUtil {
	public static int byteArrayToInt(byte[] b) {
		// Reads only the first four bytes, most significant first; e.g. {0,0,1,2} gives 258, and
		// shorter arrays throw.
		return (b[0] & 0xFF) << 24 | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | b[3] & 0xFF;
	}

	public static byte[] mergeMultipleByteArray(byte[]... vals) {
		if (vals == null) {
			return null;
		}

		// Needs at least one array with a non-null first element; later elements may be null,
		// because mergeTwoByteArray treats null as empty.
		if (vals.length == 1) {
			byte result[] = new byte[vals[0].length];
			System.arraycopy(vals[0], 0, result, 0, vals[0].length);
			return result;
		} else {
			byte result[] = new byte[vals[0].length];
			System.arraycopy(vals[0], 0, result, 0, vals[0].length);
			for (int j = 1; j < vals.length; j++) {
				// Each step allocates a new array, so earlier bytes are copied again for every
				// further input.
				result = mergeTwoByteArray(result, vals[j]);
			}
			return result;
		}
	}

	public static byte[] mergeTwoByteArray(byte[] val1, byte[] val2) {

		// Null on one side counts as empty; unless both are null, the result is a new array that
		// shares no storage with either input.
		if (val1 == null && val2 == null) {
			return null;
		} else if (val1 == null) {
			byte ret[] = new byte[val2.length];
			System.arraycopy(val2, 0, ret, 0, val2.length);
			return ret;
		} else if (val2 == null) {
			byte ret[] = new byte[val1.length];
			System.arraycopy(val1, 0, ret, 0, val1.length);
			return ret;
		}

		byte[] ret = new byte[val1.length + val2.length];
		System.arraycopy(val1, 0, ret, 0, val1.length);
		System.arraycopy(val2, 0, ret, val1.length, val2.length);
		return ret;
	}

	public static byte[] intToByteArray(int value) {
		byte[] b = new byte[4];

		for (int i = 0; i < 4; i++) {
			// Shifts are 24, 16, 8, 0 for i = 0 to 3, so 258 becomes {0,0,1,2}, the inverse of
			// byteArrayToInt.
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >> offset) & 0xFF);
		}
		return b;
	}
}
