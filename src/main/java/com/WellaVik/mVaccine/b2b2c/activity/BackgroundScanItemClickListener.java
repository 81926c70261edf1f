/*
 * Click handler bound to one listed item: it passes the item's third string to one of two AppUtil
 * handlers, using the application context.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.util.AppUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

final class BackgroundScanItemClickListener implements View.OnClickListener {
    final BackgroundScanActivity activity;
    final StringTriple item;
    BackgroundScanItemClickListener(BackgroundScanActivity activity, StringTriple item) { this.activity = activity; this.item = item; }
    @Override public void onClick(View v) {
        // An item whose third value contains the decoded marker goes to the special handler; every
        // other item goes to the ordinary one.
        if (item.getThird().contains(BuildInfo.decode(""))) {
            AppUtil.handleSpecialItem(activity.getApplicationContext(), item.getThird());
        } else {
            AppUtil.handleItem(activity.getApplicationContext(), item.getThird());
        }
    }
}
