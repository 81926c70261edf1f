/*
 * Tracks the binding to the isolated service for a UiScanActivity. On connect, it converts the
 * binder with IMvcIsolService.Stub.toInterface, stores the result in isolService and sets
 * connected. On disconnect, it only clears connected and leaves the old reference in isolService.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.solrelia.smartmedic.VLog;

final class UiScanConnection implements ServiceConnection {
    final UiScanActivity activity;

    UiScanConnection(UiScanActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
	activity.isolService = IMvcIsolService.Stub.toInterface(service);
	activity.connected = true;
	VLog.log(activity.logTag, BuildInfo.decode(""));
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
	activity.connected = false;
	VLog.log(activity.logTag, StringTriple.xorDecode(""));
    }
}
