package com.evmevik.healthnotifier.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.evmevik.healthnotifier.font.FontManager;

/**
 * The SDK's fonts, loaded from assets through FontManager. appTextFont 0 is regular, 1 bold.
 */
public class FontUtility {
    private static final String[] FONTS = {"fonts/health_regular.ttf"};
    private static boolean loaded = false;

    private FontUtility() {
    }

    public static boolean isFontAvailable(Context context) {
        return loaded;
    }

    public static void loadFonts(Context context) {
        FontManager.getInstance().preloadFonts(context, FONTS);
        loaded = true;
    }

    public static void setFont(TextView view, int font) {
        Typeface typeface = FontManager.getInstance().getTypeface(view.getContext().getApplicationContext().getAssets(), FONTS[0]);
        view.setTypeface(typeface, font == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
