/*
 * Shows an information dialog when its view is clicked. It reads the local pattern and engine
 * versions through CommonUtil using the application context, builds an AlertDialog with a decoded
 * title, and attaches a DismissOnlyListener to the positive button.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;

final class VersionInfoClickListener implements View.OnClickListener {

	VersionInfoClickListener(UiScanActivity uiscanactivity)
    {
        activity = uiscanactivity;
    }

    public void onClick(View v)
    {
        String patternVersion = CommonUtil.getLocalPatternVersion(activity.getApplicationContext());
        String engineVersion = CommonUtil.getLocalEngineVersion(activity.getApplicationContext());
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(StringDecoder.decode(""));
        dialog.setPositiveButton(BuildInfo.decode(""), new DismissOnlyListener(this));
        // The message joins a decoded prefix, the pattern version, a decoded separator and the
        // engine version, in that order.
        String message = (new StringBuilder()).insert(0, StringDecoder.decode("")).append(patternVersion).append(BuildInfo.decode("")).append(engineVersion).toString();
        dialog.setMessage(message);
        dialog.show();
    }

    final UiScanActivity activity;

}
