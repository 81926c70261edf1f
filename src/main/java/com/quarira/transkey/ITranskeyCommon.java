package com.quarira.transkey;

import android.content.Context;

public class ITranskeyCommon {
	// drawable name of a key's image: the keypad type, then the key code (function keys negative)
	public static String getKeyImageName(int keypadType, int keyCode) {
		return "transkey_key" + keypadType + "_" + (keyCode < 0 ? "f" + -keyCode : String.valueOf(keyCode));
	}

	public static String keyResourceName(int keypadType, int keyCode) {
		return getKeyImageName(keypadType, keyCode);
	}

	// the name the keypad reports itself under: the host app's package
	public static String getKeypadName(Context context) {
		return context.getPackageName();
	}

	public static String keypadName(Context context) {
		return getKeypadName(context);
	}
}
