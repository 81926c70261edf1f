/*
 * Dialog button handler on the result log screen: it finishes with 1230 for a partial cure or 1100
 * otherwise, and it may then post a follow-up notification.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.dalleria.mvaccine.platform.PlatformResolver;

final class ResultLogDialogListener implements DialogInterface.OnClickListener {
    final ResultLogActivity activity;
    ResultLogDialogListener(ResultLogActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface d, int i) {
        if (activity.partialCure) {
            activity.setScanResult(1230);
            activity.finish();
        } else {
            activity.setScanResult(1100);
            activity.finish();
        }
        // A notification is sent only when notifications are enabled and either the scan type
        // matches a decoded constant, ignoring case, or the launch mode differs from another. An
        // empty result list gets the start notification; any other gets the result log
        // notification.
        if (((activity.scanType.equalsIgnoreCase(PlatformResolver.decodeString(""))) && (activity.notificationEnabled)) || ((!BuildInfo.decode("").equals(activity.launchMode)) && (activity.notificationEnabled))) {
            if (activity.resultList.size() < 1) {
                activity.runStartNotification();
            } else {
                activity.runResultLogNotification();
            }
        }
    }
}
