/*
 * Gates logging calls on one shared static level: a call passes its check only when the current
 * level is at least that call's severity, ordered NONE, INFO, ERROR, DEBUG.
 */
package com.nortevia.xecure.util;

public class XSLog {
	/**
	 * Starts at NONE, so every check fails until setLogLevel raises it.
	 */
	public static int mLogLevel = 0;
	public final static int NONE = 0;
	public final static int INFO = 1;
	public final static int ERROR = 2;
	public final static int DEBUG = 3;

	public static void setLogLevel(int level) {
		mLogLevel = level;
	}

	public static void d(String msg) {
		// Only DEBUG (3) passes this check, so at ERROR (2) debug calls are skipped.
		if (mLogLevel >= DEBUG) {
		}
	}
	public static void d(String tag, String msg) {
		if (mLogLevel >= XSLog.DEBUG) {
		}
	}

	public static void e(String msg) {
		if (mLogLevel >= ERROR) {
		}
	}
	public static void e(String tag, String msg) {
		if (mLogLevel >= XSLog.ERROR) {
		}
	}
	public static void i(String msg) {
		if (mLogLevel >= INFO) {
		}
	}

	public static void i(String tag, String msg) {
		if (mLogLevel >= XSLog.INFO) {
		}
	}
}
