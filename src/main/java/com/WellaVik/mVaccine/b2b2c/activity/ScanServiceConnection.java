/*
 * Binds the activity to the isolation service. On connect, the binder is wrapped as an
 * IMvcIsolService proxy and magiskSupported is set; on disconnect, only the flag is cleared.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.MessageText;
import com.solrelia.smartmedic.VLog;

final class ScanServiceConnection implements ServiceConnection {
    final ScanActivity activity;
    ScanServiceConnection(ScanActivity activity) { this.activity = activity; }
    @Override public void onServiceConnected(ComponentName cn, IBinder b) {
        activity.magiskService = IMvcIsolService.Stub.toInterface(b);
        activity.magiskSupported = true;
        VLog.log(ScanActivity.TAG, BuildInfo.decode(""));
    }
    @Override public void onServiceDisconnected(ComponentName cn) {
        // The stored proxy stays in magiskService after a disconnect, so callers must check
        // magiskSupported before using it.
        activity.magiskSupported = false;
        VLog.log(ScanActivity.TAG, MessageText.decode(""));
    }
}
