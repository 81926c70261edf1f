package com.talsara.safer;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging and event delivery of the SAFER monitors, plus the emulator check that SecurityCheck
 * hands on to.
 */
class LogHelper {
    private static final String TAG = "SAFER";
    private static String logDirectory = null;

    static void setLogDirectory(String directory) {
        logDirectory = directory;
    }

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void info(String msg) {
        Log.i(TAG, msg);
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }

    static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    static void logError(String msg) {
        Log.e(TAG, msg);
    }

    /** level is "e", "w", "i" or "d"; anything else is logged at debug level. */
    static void print(String level, String msg) {
        if ("e".equals(level)) Log.e(TAG, msg);
        else if ("w".equals(level)) Log.w(TAG, msg);
        else if ("i".equals(level)) Log.i(TAG, msg);
        else Log.d(TAG, msg);
    }

    static void log(String levelOrTag, String msg) {
        print(levelOrTag, msg);
    }

    static void logMessage(String packageName, String msg) {
        Log.i(TAG, packageName + " : " + msg);
    }

    /** Logs and appends the line to safer.log in the log directory when it can be written. */
    static void writeLog(String packageName, String msg) {
        Log.w(TAG, packageName + " : " + msg);
        if (logDirectory == null) return;
        File dir = new File(logDirectory);
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        try (FileWriter writer = new FileWriter(new File(dir, "safer.log"), true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (Exception ignored) {
        }
    }

    /** Posts event what (with obj) to handler; nothing when there is no handler. */
    static void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) return;
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    /** True when the build looks like an emulator image. */
    static boolean isDetected() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || String.valueOf(Build.PRODUCT).startsWith("sdk");
    }
}
