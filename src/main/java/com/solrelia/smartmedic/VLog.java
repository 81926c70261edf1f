package com.solrelia.smartmedic;

import android.util.Log;

public final class VLog {
    public static void log(String tag, String msg) {
        if (SmartMedic.verbose) {
            Log.d(tag == null ? "SmartMedic" : tag, String.valueOf(msg));
        }
    }
}
