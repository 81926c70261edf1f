/*
 * Calls finishScan on the held UiScanFinishFragment whenever the bound view is clicked, whichever
 * view that is.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final UiScanFinishFragment fragment;

    FinishClickListener(final UiScanFinishFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        this.fragment.finishScan();
    }
}
