package com.zenvetia.kicapasslibrary.util;

import android.os.Build;

/**
 * Small helpers of the library.
 */
public class PassUtil {

    /** Android 10 and later, where the device id comes from ANDROID_ID. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss; other input is returned as it is. */
    public static String getDate(String yyyyMMddHHmmss) {
        String d = yyyyMMddHHmmss;
        if (d == null || d.length() < 14) {
            return d;
        }
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " "
                + d.substring(8, 10) + ":" + d.substring(10, 12) + ":" + d.substring(12, 14);
    }
}
