/*
 * Started service that hands the fixed code 1100 to ScanResultReporter together with itself as
 * context, then stops at once. Binding returns null, and START_NOT_STICKY means the system does
 * not restart it if it is killed.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.WellaVik.mVaccine.b2b2c.util.ScanResultReporter;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.dalleria.mvaccine.platform.PlatformResolver;

public final class DetectionResultSendService extends Service {
    private final String logTag = DetectionResultSendService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ScanResultReporter.report(this, 1100);
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * Opens ResultLogActivity with one string extra and three boolean extras, all set to false.
     */
    private void openResultLog() {
        Intent logViewerIntent = new Intent(this, ResultLogActivity.class);
        logViewerIntent.putExtra(StringTriple.xorDecode(""), PlatformResolver.decodeString(""));
        logViewerIntent.putExtra(StringTriple.xorDecode(""), false);
        logViewerIntent.putExtra(PlatformResolver.decodeString(""), false);
        logViewerIntent.putExtra(StringTriple.xorDecode(""), false);
        startActivity(logViewerIntent);
    }
}
