package com.zenvetia.kicapasslibrary.util;

import android.util.Log;

/**
 * The library's log, under one tag.
 */
public class PassLog {
    private static final String TAG = "KICAPass";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
