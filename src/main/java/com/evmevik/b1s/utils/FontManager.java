/*
 * Caches three typefaces loaded from assets, with index 0 Regular, 1 Medium and 2 Thin, which
 * loadFonts must create before getFont returns them.
 */
package com.evmevik.b1s.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

	private static Typeface[] fonts;
	
	public static void loadFonts(Context context) {
		if (fonts == null) {
			fonts = new Typeface[3];
			fonts[0] = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Regular.otf");
			fonts[1] = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Medium.otf");
			fonts[2] = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Thin.otf");
		}
	}
	
	/**
	 * Returns null before loadFonts has run or for an index outside 0 to 2.
	 */
	public static Typeface getFont(int nType) {
		if (fonts != null && nType >= 0 && nType <= 2) {
			return fonts[nType];
		}
		return null;
	}
}
