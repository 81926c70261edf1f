/*
 * Does the same as FinishClickListener: any click on the bound view calls finishScan on the held
 * UiScanFinishFragment.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class FinishTapListener implements View.OnClickListener {
    final UiScanFinishFragment fragment;

    FinishTapListener(final UiScanFinishFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        this.fragment.finishScan();
    }
}
