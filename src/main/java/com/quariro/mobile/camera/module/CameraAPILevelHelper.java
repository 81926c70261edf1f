package com.quariro.mobile.camera.module;

import android.os.Build;

/** Which camera API the running Android version offers. */
public class CameraAPILevelHelper {
    private CameraAPILevelHelper() {}

    public static boolean isSupportAPI9() { return Build.VERSION.SDK_INT >= 9; }

    public static boolean isSupportAPI14() { return Build.VERSION.SDK_INT >= 14; }

    public static boolean isSupportAPI21() { return Build.VERSION.SDK_INT >= 21; }

    public static boolean isGingerbreadOrEarlier() { return Build.VERSION.SDK_INT <= 10; }

    /** Focus areas (Camera.Parameters.setFocusAreas) exist from API 14. */
    public static boolean isSupportAreaFocus() { return isSupportAPI14(); }
}
