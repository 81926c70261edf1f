package com.melvivio.nfilter.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melvivio.nfilter.CryptoHelper;

import java.security.MessageDigest;
import java.util.Locale;

public class NFilterUtils {
	private static NFilterUtils instance;
	private static final CryptoHelper crypto = new CryptoHelper();

	private final byte[] substitution;
	private final byte[] inverse = new byte[256];

	private NFilterUtils() {
		crypto.setKey(crypto.generateRandom(32));
		substitution = crypto.generatePermutation(256);
		for (int i = 0; i < 256; i++) {
			inverse[substitution[i] & 0xff] = (byte) i;
		}
	}

	public static synchronized NFilterUtils getInstance() {
		if (instance == null) {
			instance = new NFilterUtils();
		}
		return instance;
	}

	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	public static float convertPixelsToDp(float px, Context context) {
		return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/** Android major release number (3 for Honeycomb ... ) of an API level. */
	public static int getReleaseVersion(int sdkInt) {
		if (sdkInt < 11) return 2;
		if (sdkInt < 14) return 3;
		if (sdkInt < 21) return 4;
		if (sdkInt < 23) return 5;
		if (sdkInt < 24) return 6;
		if (sdkInt < 26) return 7;
		if (sdkInt < 28) return 8;
		return sdkInt - 19;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int[] getRealDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getRealSize(size);
		return new int[] { size.x, size.y };
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public String getSystemLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		return locale.getLanguage();
	}

	public boolean isDexMode(Context context) {
		Configuration config = context.getResources().getConfiguration();
		return (config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
	}

	public static String base64Encode(byte[] data) {
		return crypto.base64Encode(data);
	}

	public static byte[] base64Decode(String data) {
		return crypto.base64Decode(data);
	}

	/** Maps each byte through a substitution drawn from the session key, so a byte can be masked alone at any position. */
	public byte[] nSaferEncryptIntenal(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = substitution[data[i] & 0xff];
		}
		return out;
	}

	public byte[] encrypt(byte[] data) {
		return nSaferEncryptIntenal(data);
	}

	public byte[] decrypt(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = inverse[data[i] & 0xff];
		}
		return out;
	}

	public String encryptBase64(byte[] plain) {
		return base64Encode(nSaferEncryptIntenal(plain));
	}

	public byte[] nSaferDecrypt(byte[] data) {
		return decrypt(data);
	}

	public byte[] nSaferDecryptWithBase64(String data) {
		return nSaferDecrypt(base64Decode(data));
	}

	public byte[] decrypt(String data) {
		return nSaferDecryptWithBase64(data);
	}

	public String getSHA256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes())) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public int[] permutation(int size) {
		byte[] order = crypto.generateSessionPermutation(size);
		int[] out = new int[size];
		for (int i = 0; i < size; i++) {
			out[i] = order[i] & 0xff;
		}
		return out;
	}
}
