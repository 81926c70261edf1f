package com.melvivio.nfilter.util;

import android.util.Log;

public class NFilterLOG {
    public static boolean debug = false;

    public static void i(String tag, String message) {
        if (debug) Log.i(tag, message);
    }
}
