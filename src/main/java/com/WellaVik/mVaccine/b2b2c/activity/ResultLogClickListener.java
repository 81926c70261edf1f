/*
 * Click handler for the result log screen: it sends an optional result broadcast, then either
 * finishes with a code or asks about curing.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

final class ResultLogClickListener implements View.OnClickListener {
    final ResultLogActivity activity;
    ResultLogClickListener(ResultLogActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        if (Global.useBroadcast)
            activity.sendResultBroadcast(StringTriple.xorDecode(""));
        // Once curing is done, a partial cure finishes with 1230 and a full cure with 1100.
        // Otherwise the cure dialog is shown and nothing is finished.
        if (activity.cureFinished) {
            if (activity.partialCure) {
                activity.setScanResult(1230);
                activity.finish();
            } else {
                activity.setScanResult(1100);
                activity.finish();
            }
        } else {
            activity.showIsCureDialog();
        }
    }
}
