package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

// The banner configuration. Its decode is a stand-in for the hidden-string decoder: it decodes nothing and returns its input.
public final class AppConfig {
    static final String PREFS = "mvaccine_banner", VERSION = "version";

    public static String decode(String s) {
        return s;
    }

    // a new banner version drops the banner files kept so far, so that they are fetched again
    public static void applyConfigCode(Context context, int version) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getInt(VERSION, -1) == version) return;
        File[] files = new File(BannerFileChecker.getBannerDir(context)).listFiles();
        if (files != null) for (File f : files) if (f.isFile()) f.delete();
        prefs.edit().putInt(VERSION, version).apply();
    }
}
