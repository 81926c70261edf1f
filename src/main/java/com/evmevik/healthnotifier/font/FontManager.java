/*
 * Caches typefaces loaded from app assets by font file name, holding them through soft references
 * so the garbage collector may reclaim them when memory runs low. getTypeface returns the cached
 * typeface while its reference still holds one, and otherwise loads it again and caches the new
 * one. preloadFonts fills the cache ahead of time from the application context's assets. The cache
 * map is static, so it is shared no matter which instance is used.
 */
package com.evmevik.healthnotifier.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FontManager {
    private static FontManager instance = null;
    private static Map<String, SoftReference<Typeface>> typefaceCache = new HashMap<>();

    private FontManager() {
    }

    public static FontManager getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is still null, and the second check inside
            // stops two threads from each creating one.
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    private Typeface loadTypeface(AssetManager assetManagerAsset, String fontName) {
        Typeface typeface = Typeface.createFromAsset(assetManagerAsset, fontName);

        SoftReference<Typeface> typefaceReference = new SoftReference<>(typeface);
        typefaceCache.put(fontName, typefaceReference);

        return typeface;
    }

    public Typeface getTypeface(AssetManager assetManagerAsset, String fontName) {
        Typeface typeface;

        SoftReference<Typeface> typefaceSoftReference = typefaceCache.get(fontName);
        if (typefaceSoftReference != null) {
            typeface = typefaceSoftReference.get();
        } else {
            typeface = null;
        }
        // Covers both a font never loaded and one whose soft reference the garbage collector has
        // already cleared.
        if (typeface == null) {
            typeface = loadTypeface(assetManagerAsset, fontName);
        }
        return typeface;
    }

    public void preloadFonts(Context context, String[] fonts) {
        AssetManager assetManagerAsset = context.getApplicationContext().getAssets();
        for (String font : fonts) {
            loadTypeface(assetManagerAsset, font);
        }
    }

}
