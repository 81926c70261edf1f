package com.solrelia.smartmedic;

import android.content.Context;

import com.solrelia.smartmedic.core.ShareProperty;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;

public final class SmartMedic {
    static final String LIB = "SmartMedicJni";
    static final String FLAG = "refresh";
    public static String libraryPath = "";
    public static boolean useDbSubfolder = false;
    public static boolean vsoMode = false;
    // verbose log
    public static boolean verbose = true;
    // second (BD) engine requested
    public static boolean dualEngineRequested = false;

    // loads the engine library once: from the app's native library dir, else from the library path
    public static synchronized void init(Context context) throws Exception {
        if (SmartMedicJni.loaded) return;
        String dir = context.getApplicationInfo().nativeLibraryDir;
        File lib = dir == null ? null : new File(dir, System.mapLibraryName(LIB));
        if (lib != null && lib.exists()) {
            SmartMedicJni.loadLibrary(lib.getAbsolutePath());
        } else {
            System.loadLibrary(LIB);
            SmartMedicJni.loaded = true;
        }
    }

    public static boolean isAvailable(Context context, boolean load) {
        if (!SmartMedicJni.loaded && load) {
            try {
                init(context);
            } catch (Throwable e) {
                VLog.log(null, e.getMessage());
            }
        }
        return SmartMedicJni.loaded;
    }

    // the BD engine ships for ARM and x86 alike
    public static boolean isSupported(Context context) {
        return true;
    }

    // a refresh of the pattern DB is pending when its flag is set
    public static boolean needsRefresh(Context context) {
        return "1".equals(ShareProperty.getInstance(context).getProperty(FLAG));
    }

    public static boolean usesRefreshFile(Context context) {
        return false;
    }

    public static void saveFlag(Context context, String value) {
        ShareProperty.getInstance(context).setProperty(FLAG, value);
    }

    // drops the loaded pattern DB so that the next use reloads it
    public static void reset(Context context) {
        new SmartMedicJni(context, null).reload();
    }

    // the second engine keeps its marker file in the data dir
    public static boolean isDualEngineRequested(Context context) {
        return dualEngineRequested;
    }

    // the second engine is unusable on this device
    public static boolean isDualEngineUnsupported(Context context) {
        return !isSupported(context);
    }
}
