/*
 * Converts between bytes and hexadecimal text. Encoding picks upper- or lower-case digits and can
 * append a colon after each byte. Decoding strips colons from strings and maps each pair of ASCII
 * hex digits to one byte, returning null on odd length or any non-hex character. The printHex
 * methods slice input into 16-byte runs and pass each to the ranged encode.
 */
package com.priralio.fido.util;

import android.text.TextUtils;

public final class HexUtil {

	private static final char[] UPPER_HEX_DIGITS = "0123456789ABCDEF".toCharArray();
	private static final char[] LOWER_HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static byte[] decode(byte[] bytes) {
		// Odd length cannot form whole pairs, so it returns null; an empty array gives an empty
		// result.
		if (bytes.length % 2 != 0) {
			return null;
		}

		byte[] src = new byte[bytes.length / 2];

		for (int i = 0; i < bytes.length; i += 2) {
			int first;
			int last;

			// ASCII '0'-'9' are 48-57, 'A'-'F' 65-70 and 'a'-'f' 97-102; e.g. 'b' gives 98 - 97 +
			// 10 = 11.
			if (bytes[i] >= 48 && bytes[i] <= 57) {
				first = bytes[i] - 48;
			}

			else if (bytes[i] >= 65 && bytes[i] <= 70) {
				first = bytes[i] - 65 + 10;
			}

			else if (bytes[i] >= 97 && bytes[i] <= 102) {
				first = bytes[i] - 97 + 10;
			}

			else {
				return null;
			}

			first = first << 4;

			if (bytes[i + 1] >= 48 && bytes[i + 1] <= 57) {
				last = bytes[i + 1] - 48;
			}

			else if (bytes[i + 1] >= 65 && bytes[i + 1] <= 70) {
				last = bytes[i + 1] - 65 + 10;
			}

			else if (bytes[i + 1] >= 97 && bytes[i + 1] <= 102) {
				last = bytes[i + 1] - 97 + 10;
			}

			else {
				return null;
			}

			// The high nibble was already shifted left by 4, so adding works: "7f" gives 0x70 + 15
			// = 127.
			int ch = first + last;
			src[i / 2] = (byte) ch;
		}
		return src;
	}

	public static String encode(byte[] bytes, boolean isUpperCase, boolean isDelimiter) {
		// A delimiter adds one char per byte, including after the last byte: {0x0A, 0xFF} in lower
		// case gives "0a:ff:".
		char[] hexDigits = isDelimiter ? new char[bytes.length * 3] : new char[bytes.length * 2];

		int index = 0;
		for (byte b : bytes) {
			// Masking before the shift keeps negative bytes in range 0-15 for the table lookup.
			int v1 = (b & 0xf0) >> 4;
			int v2 = b & 0xf;

			if (isUpperCase) {
				hexDigits[index++] = UPPER_HEX_DIGITS[v1];
				hexDigits[index++] = UPPER_HEX_DIGITS[v2];
			} else {
				hexDigits[index++] = LOWER_HEX_DIGITS[v1];
				hexDigits[index++] = LOWER_HEX_DIGITS[v2];
			}

			if (isDelimiter) {
				hexDigits[index++] = ':';
			}
		}
		return new String(hexDigits);
	}

	public static String encodeLower(byte[] bytes) {
		// Both encodeLower and encodeUpper always include the colon delimiter.
		return encode(bytes, false, true);
	}

	public static String encodeUpper(byte[] bytes) {
		return encode(bytes, true, true);
	}

	public static byte[] hexStringToByteArray(String hexString) {
		// Unlike decode, nothing is checked here: odd length drops the last char, and a non-hex
		// pair makes parseInt throw NumberFormatException.
		if (hexString == null || hexString.length() == 0) return null;
		byte data [] = new byte[hexString.length() /2];

		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);

		return data;
	}

	public static void printHex(byte[] bytes) {
		int splitter = 16;
		int loop = bytes.length / splitter;

		// (n + 16) % 16 equals n % 16, the bytes left after the whole lines; e.g. 40 bytes give 2
		// lines and 8 left over.
		int lastLineCount = (bytes.length + splitter ) % splitter;

		for (int i = 0; i < loop; i++) {
			encode(bytes, i * splitter, splitter, true);
		}

		encode(bytes, bytes.length - lastLineCount, lastLineCount, true);
	}

	public static void printHex(String title, byte[] bytes) {
		StringBuilder builder
			= new StringBuilder()
			.append("[")
			.append(title)
			.append("]  ")
			.append(bytes.length)
			.append(" bytes");

		printHex(bytes);
	}

	public static String encode(byte[] bytes, int index, int count, boolean isOneLine) {
		byte[] temp = new byte[count];

		System.arraycopy(bytes, index, temp, 0, count);

		// isOneLine is passed as the upper-case flag, and the delimiter is always on.
		return encode(temp, isOneLine, true);
	}

	public static byte[] decode(String hexString)
	{
		if (TextUtils.isEmpty(hexString))
			return null;

		// Colons are removed first, so delimited output of encode decodes back to the same bytes.
		return decode(hexString.replace(":", "").getBytes());
	}
}
