package com.nortevia.xecure.util;

import android.content.Context;
import android.os.Environment;

import com.nortevia.xecure.crypto.CertMgr;

public class XUtil {
	/** Media ids of the core: SD card and app data. */
	public final static int MEDIA_SDCARD = 101;
	public final static int MEDIA_APPDATA = 1401;

	/**
	 * Points the core's media at the NPKI folders of this app's data and of external storage, and
	 * sets the log level.
	 */
	public static void initializeXecureCoreConfig(Context context, boolean debug) {
		XSLog.setLogLevel(debug ? XSLog.DEBUG : XSLog.NONE);
		CertMgr certMgr = CertMgr.getInstance();
		certMgr.setMediaRoot(MEDIA_APPDATA, context.getFilesDir() + "/NPKI");
		certMgr.setMediaRoot(MEDIA_SDCARD, Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPKI");
	}
}
