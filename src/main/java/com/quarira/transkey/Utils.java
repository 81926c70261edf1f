/*
 * Stores and reads app settings through SharedPreferences (a keypad rearrange flag and integer
 * lists kept as delimited strings), converts between dp and pixels, converts between byte arrays
 * and hex text, copies byte ranges and decodes strings by XOR. Each preference method opens its
 * own SharedPreferences instance and writes with commit(), which saves before returning. Integer
 * lists are written by saveIntListPrefs as one string of values, each followed by a delimiter, and
 * read back by readIntArrayPrefs, which splits that string with a StringTokenizer. The three dummy
 * index list pairs differ only in the key they pass.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Utils {

	public static void setReArrangeKeypad(Context context, boolean isRearrange) {
		SharedPreferences prefs = context.getSharedPreferences(
				CipherHelper.decode(""), 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(decodeString(""), isRearrange);
		editor.commit();
	}

	/**
	 * Falls back to true both when the key is absent and when reading throws, for example when the
	 * stored value is not a boolean.
	 */
	public static boolean getReArrangeKeypad(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				decodeString(""), 0);
		try {
			return prefs.getBoolean(CipherHelper.decode(""), true);
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 10 dp gives 10 * 2 = 20 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Divides by the same factor as convertDpToPixel: at 480 dpi, 30 px gives 30 / 3 = 10 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Returns null rather than an empty string for null or empty input. Masking with 0xff maps a
	 * byte to 0..255 before formatting, so byte -1 gives 255 and "ff" instead of a sign-extended
	 * value; only the last two characters of each piece are kept.
	 */
	public static String byteArrayToHex(byte[] ba) {
		if (ba == null || ba.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer(ba.length * 2);
		String hexNumber;

		for (int x = 0; x < ba.length; x++) {
			hexNumber = CipherHelper.decode("") + Integer.toHexString(0xff & ba[x]);
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}

	/**
	 * Length is halved with truncation, so an odd trailing character is ignored ("abc" gives one
	 * byte, 0xab). parseInt yields 0..255 and the cast wraps it, so "ff" becomes -1; non-hex pairs
	 * throw NumberFormatException.
	 */
	public static byte[] hexToByteArray(String hex){
		if (hex == null || hex.length() == 0){
			return null;
		}
		byte[] ba = new byte[hex.length() / 2];
		for (int i = 0; i < ba.length; i++){
			ba[i] = (byte) Integer.parseInt(hex.substring(2* i,  2*i + 2), 16);
		}
		return ba;
	}

	/**
	 * A missing key reads as an empty string, giving an empty list; a token that is not an integer
	 * throws NumberFormatException.
	 */
	public static ArrayList<Integer> readIntArrayPrefs(String key, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(CipherHelper.decode(""), 0);

		String x = prefs.getString(key, "");
		StringTokenizer tokens = new StringTokenizer(x, decodeString(""));

		ArrayList<Integer> array = new ArrayList<Integer>();
		while (tokens.hasMoreTokens()) {
			array.add(Integer.parseInt(tokens.nextToken()));
		}
		return array;

	}

	public static void saveDummyNumberIndexList(Context context, List<Integer> list) {
		saveIntListPrefs(decodeString(""), context, list);
	}

	public static ArrayList<Integer> loadDummyNumberIndexList(Context context) {
		ArrayList<Integer> result = readIntArrayPrefs(CipherHelper.decode(""), context);
		if(result == null) {
			result = new ArrayList<Integer>();
		}
		return result;
	}

	public static void saveDummySymbolIndexList(Context context, List<Integer> list) {
		saveIntListPrefs(decodeString(""), context, list);
	}

	public static ArrayList<Integer> loadDummySymbolIndexList(Context context) {
		ArrayList<Integer> result = readIntArrayPrefs(decodeString(""), context);
		if (result == null) {
			result = new ArrayList<Integer>();
		}
		return result;
	}

	public static void saveDummyTextIndexList(Context context, List<Integer> list) {
		saveIntListPrefs(CipherHelper.decode(""), context, list);
	}

	public static ArrayList<Integer> loadDummyTextIndexList(Context context) {
		ArrayList<Integer> result = readIntArrayPrefs(CipherHelper.decode(""), context);
		if (result == null) {
			result = new ArrayList<Integer>();
		}
		return result;
	}

	/**
	 * A list [3, 7] is written as 3, delimiter, 7, delimiter; an empty list stores an empty
	 * string, and a null list throws NullPointerException.
	 */
	public static void saveIntListPrefs(String key, Context context, List<Integer> data) {
		SharedPreferences prefs = context.getSharedPreferences(decodeString(""),0);

		String array = "";
		for (Integer value : data) {
			array += value + CipherHelper.decode("");
		}

		prefs.edit();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, array);
		editor.commit();
	}

	/**
	 * Copies end - start bytes starting at start; end before start throws
	 * NegativeArraySizeException, and a range past the array end throws an index exception. For
	 * example, (rawKey, 32, 64) returns 32 bytes.
	 */
	public static byte[] copyOfRange(byte[] original, int start, int end) {
		int tempLen = end - start;
		byte[] out = new byte[tempLen];

		System.arraycopy(original, start, out,0, tempLen);
		return out;
	}

	/**
	 * Decodes a string by XOR-ing its characters, alternating 0x77 and 0x26
	 * from the last character backwards.
	 */
	public static String decode(String s) {
		return decodeString(s);
	}

	/**
	 * Walks from the last character backwards, so the mask depends on distance from the end: for a
	 * 3-character string, index 2 and index 0 take 0x77 and index 1 takes 0x26. XOR is its own
	 * inverse, so decoding twice returns the input.
	 */
	public static String decodeString(String s) {
		char hk[] = new char[s.length()];
		int i = s.length() - 1;
		while (i >= 0) {
			hk[i] = (char) (s.charAt(i) ^ 0x77);

			--i;

			if (i >= 0) {
				hk[i] = (char) (s.charAt(i) ^ 0x26);
			} else {
				break;
			}
			i--;
		}

		return new String(hk);
	}

}
