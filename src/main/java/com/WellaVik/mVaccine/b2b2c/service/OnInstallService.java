/*
 * Receives a scan request from ScanReceiver, checks the intent, and copies its debug flag into
 * both Global and Constants. When the action and path extra match, it passes the path to a
 * ScanThread unless BannerFileChecker excludes it. The thread calls finish when done, which logs
 * and stops the service, while malformed intents are logged and stopped at once. On Android O and
 * later a foreground notification with id 13233 is shown during the scan and cancelled in
 * onDestroy.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker;
import com.WellaVik.mVaccine.b2b2c.util.FailureText;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationFactory;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class OnInstallService extends Service {
    final String tag = OnInstallService.class.getSimpleName();

    /**
     * Latest start id from onStartCommand; used only in the log line written by logAndStop.
     */
    private int startId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the same id that startForegroundNotification passed to startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager)getSystemService(FailureText.decode(""))).cancel(13233);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        this.startId = startId;
        // An intent that lacks an action or extras, or is null, is logged and the service stops.
        if (intent != null && intent.getAction() != null && intent.getExtras() != null) {
            // The chained assignment gives Global.debug and Constants.debug the same value, which
            // is false when the extra is absent.
            Constants.debug = Global.debug = intent.getBooleanExtra(BuildInfo.decode(""), false);
            Bundle bundle = intent.getExtras();

            if (intent.getAction().equals(FailureText.decode("")) &&
                    bundle.containsKey(BuildInfo.decode(""))) {
                // Must run soon after a startForegroundService call on Android O and later, which
                // is why it comes before the path check and the scan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundNotification();
                }

                String path = bundle.getString(FailureText.decode(""));
                PackageManager pm = getApplicationContext().getPackageManager();
                // For an excluded path, finish stops the service without starting a scan.
                if (!BannerFileChecker.isExcluded(pm,path)) {
                    new ScanThread(this, path).start();					// 스캔시작
                } else {
                    finish();
                }
            } else {
                logAndStop(BuildInfo.decode(""));
            }
        } else {
            logAndStop(FailureText.decode(""));
        }

        return START_NOT_STICKY;
    }

    /**
     * stopSelf() with no id stops the service regardless of which start request is being handled.
     */
    void logAndStop(String message) {
        VLog.log(tag, BuildInfo.decode("") + message + FailureText.decode("") + startId);
        stopSelf();
    }

    /**
     * Called by ScanThread after a scan and for excluded paths; it passes an empty message.
     */
    void finish() {
        logAndStop("");
    }

    private void startForegroundNotification() {
        String largeIconDefType;
        String text;
        String title;
        int smallIconId = 0;

        // Picks the resource type name used for the small icon lookup by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            largeIconDefType = BuildInfo.decode("");
        } else {
            largeIconDefType = FailureText.decode("");
        }
        getString(getResourceId(BuildInfo.decode(""), FailureText.decode("")));
        title = getString(getResourceId(BuildInfo.decode(""), FailureText.decode("")));
        text = getString(getResourceId(BuildInfo.decode(""), FailureText.decode("")));
        // getIdentifier returns 0 when no matching resource exists, so smallIconId can be 0.
        smallIconId = getResourceId(BuildInfo.decode(""), largeIconDefType);

        // the text also serves as the ticker
        Notification notification = NotificationFactory.createNotification(getApplicationContext(), null, title, text, text, smallIconId, true, false);
        startForeground(13233, notification);
    }

    /**
     * getIdentifier takes name, type and package, so key is the resource name and resType its
     * type; the result is 0 if nothing matches.
     */
    public int getResourceId(String resType, String key) {
        return getResources().getIdentifier(key, resType, getPackageName());
    }
}
