/*
 * Static logging facade in which every call ends in msg, which passes the text to the shared
 * instance in s_LogInstance; that instance's log method reads the current level and writes
 * nothing. The d, i, v and w calls, plain and _f, forward only while Debug() returns true, and
 * Debug() returns the private DEBUG_LOG flag, which this class sets to false. The e calls always
 * forward. CreateLog replaces the default instance once, and both the constructor and UpdateLog
 * overwrite the shared DEFAULT_LOG_LEVEL.
 */
package com.lorvadex.android.util;

public class ATLog {

	protected static String COMMON_TAG						= "ATLog";
	
	public static final boolean ENABLE_LOGGING = false;
	
	public static final int LOG_LEVEL_V						= 0;
	public static final int LOG_LEVEL_D						= 1;
	public static final int LOG_LEVEL_I						= 2;
	public static final int LOG_LEVEL_W						= 3;
	public static final int LOG_LEVEL_E						= 4;
	public static final int LOG_LEVEL_A						= 5;
	public static final int LOG_LEVEL_N						= 6;
	
	/**
	 * Has no initializer, so DEFAULT_LOG is built with 0 during class initialization; after that,
	 * the last constructor or UpdateLog call sets it.
	 */
	private static int DEFAULT_LOG_LEVEL;
	
	private static final String LOG_LEVEL_0					= "V";
	private static final String LOG_LEVEL_1					= "D";
	private static final String LOG_LEVEL_2					= "I";
	private static final String LOG_LEVEL_3					= "W";
	private static final String LOG_LEVEL_4					= "E";
	private static final String LOG_LEVEL_5					= "A"; //assert
	
	/**
	 * Level letters indexed by level number, from LOG_LEVEL_V (0) as V to LOG_LEVEL_A (5) as A.
	 */
	private static final String[] LOG_LEVEL_ARRAY			= {	LOG_LEVEL_0, 
																LOG_LEVEL_1, 
																LOG_LEVEL_2, 
																LOG_LEVEL_3,
																LOG_LEVEL_4,
																LOG_LEVEL_5 };
	
	protected static final ATLog DEFAULT_LOG 				= new ATLog(DEFAULT_LOG_LEVEL);

	protected static ATLog s_LogInstance 					= DEFAULT_LOG;

	private static boolean DEBUG_LOG						= false;

	public static boolean Debug() {
		return DEBUG_LOG;
	}

	/**
	 * Replaces the instance only while it is still DEFAULT_LOG, so only the first call counts and
	 * later calls ignore their debugLevel.
	 */
	public static void CreateLog(int debugLevel) {
		if( s_LogInstance == DEFAULT_LOG ) {
			s_LogInstance = new ATLog(debugLevel);
		}
	}

	public static void UpdateLog(int debugLevel) {
		DEFAULT_LOG_LEVEL = debugLevel;
		String.format("%s:Update DebugLevel[%d]", s_LogInstance.getClass().getName(), DEFAULT_LOG_LEVEL);
	}

	/**
	 * Leaves out the first three entries of the current thread's stack array and formats every
	 * remaining frame as " at Class.method(File:line), " followed by a newline.
	 */
	public static final String GetStackTrace() {
		StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
		StringBuffer err = new StringBuffer();
		for (int i = 3; i < stElements.length; i++) {
			err.append(String.format(" at %s.%s(%s:%d), \n", 
					stElements[i].getClassName(),
					stElements[i].getMethodName(),
					stElements[i].getFileName(),
					stElements[i].getLineNumber()));
		}
		return err.toString();
	}

	/**
	 * Null gives an empty string; otherwise the message comes first, appended as "null" when
	 * absent, followed by every frame with none skipped.
	 */
	public static final String GetStackTrace(Exception ex) {
		if (ex == null) return "";

		StringBuffer trace = new StringBuffer();
		trace.append(ex.getMessage());

		StackTraceElement[] stElements = ex.getStackTrace();
		for (StackTraceElement ste : stElements) {
			trace.append(String.format(" at %s.%s(%s:%d), \n",
					ste.getClassName(),
					ste.getMethodName(),
					ste.getFileName(),
					ste.getLineNumber()));
		}
		return trace.toString();
	}

	public static final void d(String tag, String msg) {
		if (Debug())
			msg(LOG_LEVEL_D, tag, msg);
	}
	/**
	 * Debug() is checked first, so no formatting happens while it is false; e_f has no such check
	 * and always formats.
	 */
	public static final void d_f(String tag, String fmt, Object... args) {
		if (Debug())
			msg_f(LOG_LEVEL_D, tag, fmt, args);
	}

	/**
	 * The class name and message form one error line only when the message is non-empty; each
	 * stack frame then gets its own error line under COMMON_TAG.
	 */
	public static final void e(Exception e) {
		if (e == null) return;

		if (e.getMessage() != null && !e.getMessage().isEmpty())
			e(COMMON_TAG, e.getClass().getName() + ": " + e.getMessage());

		StackTraceElement[] stElements = e.getStackTrace();
		for (StackTraceElement ste : stElements)
			e_f(COMMON_TAG, "at %s.%s(%s:%d)",
					ste.getClassName(),
					ste.getMethodName(),
					ste.getFileName(),
					ste.getLineNumber());
	}

	public static final void e(String tag, String msg) {
		msg(LOG_LEVEL_E, tag, msg);
	}
	public static final void e_f(String tag, String fmt, Object... args) {
		msg_f(LOG_LEVEL_E, tag, fmt, args);
	}


	public static final void i(String tag, String msg) {
		if(Debug())
			msg(LOG_LEVEL_I, tag, msg);
	}
	public static final void i_f(String tag, String fmt, Object... args) {
		if(Debug())
			msg_f(LOG_LEVEL_I, tag, fmt, args);
	}
	
	public static void msg(int logLevel, String tag, String msg) {
		s_LogInstance.log(logLevel, tag, msg);
	}
	public static final void msg_f(int logLevel, String tag, String fmt, Object... args) {
		msg(logLevel, tag, String.format(fmt, args));
	}
	
	public static final void v(String tag, String msg) {
		if(Debug())
			msg(LOG_LEVEL_V, tag, msg);
	}
	public static final void v_f(String tag, String fmt, Object... args) {
		if(Debug())
			msg_f(LOG_LEVEL_V, tag, fmt, args);
	}
	
	public static final void w(String tag, String msg) {
		if(Debug())
			msg(LOG_LEVEL_W, tag, msg);
	}

	public static final void w_f(String tag, String fmt, Object... args) {
		if(Debug())
			msg_f(LOG_LEVEL_W, tag, fmt, args);
	}
	
	protected ATLog(int debugLevel) {
		DEFAULT_LOG_LEVEL = debugLevel;
		String.format("%s:Create DebugLevel[%d]", ATLog.class.getName(), DEFAULT_LOG_LEVEL);
	}
	
	// messages are discarded; nothing is written out
	public final void log(int logLevel, String tag, String msg) {
		int level = DEFAULT_LOG_LEVEL;
	}

}
