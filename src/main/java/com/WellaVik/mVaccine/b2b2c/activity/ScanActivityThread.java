/*
 * Thread that resumes the activity's scanner off the UI thread. It does nothing when the scanner
 * field is null.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.dalleria.mvaccine.platform.PlatformResolver;

final class ScanActivityThread extends Thread {
    final ScanActivity activity;
    ScanActivityThread(ScanActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        if (activity.scanner != null) {
            activity.scanner.resume();
            if (Global.debug) {
                String tag = ScanActivity.TAG;
                PlatformResolver.decodeString("");
            }
        }
    }
}
