/*
 * Receives progress messages on the thread of its Looper and applies them to the scan task's
 * progress dialog. The message's obj must be a Bundle carrying the progress key, and any other
 * message is ignored. No update is made once the activity is finishing, and a hidden dialog is
 * shown on the first update it gets.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.ResourceKeys;
import com.dalleria.mvaccine.platform.PlatformResolver;

final class ProgressHandler extends Handler {
    final ScanTask task;

    ProgressHandler(final ScanTask asyncTask) {
        // The no-argument Handler constructor binds to the current thread's Looper, so this must
        // be built on a thread that has one.
        super();
        this.task = asyncTask;
    }

    @Override
    public void handleMessage(final Message msg) {
        // A null obj falls through to the null check below, while an obj that is not a Bundle
        // would throw ClassCastException here.
        final Bundle data = (Bundle) msg.obj;
        // The presence check uses a PlatformResolver key while the read uses a ResourceKeys key;
        // getInt returns 0 if the key it reads is absent.
        if (data != null && data.containsKey(PlatformResolver.decodeString(""))) {
            final int progress = data.getInt(ResourceKeys.lookupKey(""));
            // Skips the update during teardown so that no dialog is shown on a finishing activity.
            if (((UiScanActivity) this.task.fragment.getActivity()).isFinishing()) {
                return;
            }
            if (this.task.progressDialog != null) {
                if (!this.task.progressDialog.isShowing()) {
                    this.task.progressDialog.show();
                }
                this.task.progressDialog.setProgress(progress);
            }
        }
    }
}
