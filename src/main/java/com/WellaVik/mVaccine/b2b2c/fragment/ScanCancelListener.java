/*
 * Stops a scan in progress when the bound view is clicked. It acts only while the task's scanning
 * flag is set, which ScanResultListener raises in onScanStart and clears in onScanFinish. The
 * scanner is stopped first, and then the task's stopRunnable is posted to the UI thread.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

final class ScanCancelListener implements View.OnClickListener {
    final ScanTask task;

    ScanCancelListener(final ScanTask asyncTask) {
        super();
        this.task = asyncTask;
    }

    @Override
    public void onClick(final View view) {
        if (this.task.scanning) {
            if (this.task.scanner != null) {
                this.task.scanner.stop();
            }
            ((UiScanActivity) this.task.fragment.getActivity()).runOnUiThread(this.task.stopRunnable);
        }
    }
}
