/*
 * Connects BackgroundScanActivity to a bound service through IMvcIsolService. On connect it wraps
 * the binder and marks the activity as bound; on disconnect it clears that flag. Both events are
 * logged under the activity's TAG using decoded strings.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.RootingCheckThread;
import com.dalleria.mvaccine.platform.PlatformResolver;
import com.solrelia.smartmedic.VLog;

final class BgServiceConnection implements ServiceConnection {
	BgServiceConnection( BackgroundScanActivity backgroundscanactivity) {
		activity = backgroundscanactivity;
	}

    public void onServiceConnected(ComponentName name, IBinder service) {
		// Stub.toInterface turns the raw IBinder into the IMvcIsolService interface; isolService
		// is assigned before serviceBound becomes true.
		activity.isolService = IMvcIsolService.Stub.toInterface(service);
		activity.serviceBound = true;
		VLog.log(BackgroundScanActivity.TAG, PlatformResolver.decodeString(""));
	}

	public void onServiceDisconnected(ComponentName name) {
		// Only the serviceBound flag changes on disconnect; isolService keeps its last value.
		activity.serviceBound = false;
		VLog.log(BackgroundScanActivity.TAG, RootingCheckThread.decode(""));
	}

	final BackgroundScanActivity activity;


}
