/*
 * Logging entry points called across the app; each method has an empty body, so calls produce no
 * output and the three fields are never read.
 */
package com.evmevik.b1s.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class LogUtils {

	/**
	 * Builds the path <external storage>/Android/data/com.evmevik.b1s/files/Data/log from the
	 * external storage root.
	 */
	private static final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "Android" + 
			File.separatorChar + "data" + File.separatorChar + "com.evmevik.b1s" + File.separatorChar + "files" + File.separatorChar + "Data" + File.separatorChar + "log";
	
	private static FileOutputStream logStream = null;
	
	private static boolean enabled = false;
	
	public static void log(String tag) {
	}
	
	public static void logTagged(String tag, String message) {
	}
	
	public static void logException(String tag, String message, Throwable e) {
	}
	
	public static void logInfo(String message) {
	}
	
	public static void logWarning(String message) {
	}
}
