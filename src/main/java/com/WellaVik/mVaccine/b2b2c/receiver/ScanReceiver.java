/*
 * Receives broadcasts and, when a license key is set and the action matches either of two
 * configured actions, starts OnInstallService with a path taken from the intent's data string. On
 * Android O and later it uses a foreground start. The other action branches only build debug text
 * when Global.debug is on. NoSuchFieldError and OutOfMemoryError are caught and printed so that
 * onReceive returns normally.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.RootingCheckThread;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class ScanReceiver extends BroadcastReceiver {
    private static String logTag = "";

    /**
     * Overwritten on every broadcast with the context passed to onReceive.
     */
    Context context = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        try {
            // An empty license key skips every branch, so no scan is ever started.
            if ( Constants.license_key.length() > 0 ) {
                if ( StringDecoder.decode("").equals(intent.getAction()) ||
                        RootingCheckThread.decode("").equals(intent.getAction()) ) {
                    if (Global.debug) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.insert(0, StringDecoder.decode(""));
                        stringBuilder.append(intent.getDataString()).append(RootingCheckThread.decode("")).append(CommonUtil.isRunFromScanActivity).append(StringDecoder.decode("")).append(CommonUtil.isRunFromBackgroundScanActivity);
                        stringBuilder.toString();
                    }
                    // Drops the first eight characters of the data string; the data string must be
                    // non-null and at least eight characters long, or the call throws an exception
                    // that the catches below do not handle.
                    String appPath = intent.getDataString().substring(8);
                    // Start a Background App Scan Service
                    Intent bgIntent = new Intent(context, OnInstallService.class);
                    // OnInstallService requires an action, non-null extras and its expected path
                    // key, and reads the debug flag as a boolean extra defaulting to false.
                    bgIntent.setAction(RootingCheckThread.decode(""));
                    bgIntent.putExtra(StringDecoder.decode(""), appPath);
                    bgIntent.putExtra(RootingCheckThread.decode(""), Global.debug);

                    VLog.log(logTag, StringDecoder.decode(""));
                    // Android O restricts starting background services from the background, so
                    // startForegroundService is used there; the service then has to call
                    // startForeground, which OnInstallService does in startForegroundNotification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(bgIntent);
                    } else {
                        context.startService(bgIntent);
                    }
                } else if ( RootingCheckThread.decode("").equals(intent.getAction()) ) {
                    if (Global.debug) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.insert(0, StringDecoder.decode(""));
                        stringBuilder.append(intent.getDataString()).toString();
                    }
                } else if (RootingCheckThread.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.insert(0, StringDecoder.decode(""));
                        stringBuilder.append(intent.getDataString()).toString();
                    }
                } else if (RootingCheckThread.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.insert(0, StringDecoder.decode(""));
                        stringBuilder.append(intent.getDataString()).toString();
                    }
                }
            }
        } catch ( NoSuchFieldError err ) {
            err.printStackTrace();
        } catch ( OutOfMemoryError err ) {
            err.printStackTrace();
        }
    }
}
