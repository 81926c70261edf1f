/*
 * Lazily creates one shared instance and measures milliseconds between successive lap calls,
 * keeping the last lap time in a static field. Each lap formats the interval with the caller's
 * class, method and line taken from the stack, then moves the lap time forward.
 */
package com.priralio.fido.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 연속된 lap 호출 사이의 경과 시간을 측정한다.
 */
public class TimeMeasurement {

	private static final String TAG = TimeMeasurement.class.getSimpleName();
	public static TimeMeasurement timeMeasurement;
	static long lastLapTimeMillis;

	public static TimeMeasurement getInstance() {

		// Not synchronised; the first call also starts the clock, so the first lap measures from
		// here.
		if ( timeMeasurement == null ) {
			timeMeasurement     = new TimeMeasurement();
			lastLapTimeMillis   = System.currentTimeMillis();
		}

		return timeMeasurement;
	}


	public void lap(String indicator) {

		long currentTimeMillis  = System.currentTimeMillis();
		long ms                 = (currentTimeMillis - lastLapTimeMillis);
		// Frame 3 is read as the caller of lap; calling lap through another helper shifts which
		// frame that is.
		String function         = Thread.currentThread().getStackTrace()[3].getMethodName();
		String clazz            = Thread.currentThread().getStackTrace()[3].getClassName();
		int lineNumber          = Thread.currentThread().getStackTrace()[3].getLineNumber();


		// Keeps only the simple class name, e.g. a.b.Foo gives Foo.
		String[] splitClass     = clazz.split("\\.");
		SimpleDateFormat sdf    = new SimpleDateFormat("HH:mm:ss.SSS", Locale.KOREA );
		String reformattedStr   = sdf.format(new Date(currentTimeMillis));

		String temp = String.format(Locale.KOREA,"\n [[%s]] interval : %d(%s) | tag(%s)| %s-%s(%d) "
			, TAG, ms, reformattedStr, indicator, splitClass[splitClass.length -1], function, lineNumber);

		// Updated last, so the next interval counts from this call.
		lastLapTimeMillis = currentTimeMillis ;
	}
}
