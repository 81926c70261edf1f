/*
 * Lifecycle callbacks that apply two checks to every activity of the Application they are
 * registered on. When secureWindow is set, each activity's window gets FLAG_SECURE as soon as it
 * is created, which blocks screenshots and showing it on non-secure displays. Each time an
 * activity resumes on API 18 or later, ManagerController.CheckRmControl is asked for a set, and a
 * non-empty set is reported to the listener as its string form together with the activity.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.solrelia.smartmedic.ManagerController;

import java.util.Set;

final class SecureActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    final boolean secureWindow;
    final ManagerController.CkRmActivityListener listener;

    SecureActivityCallbacks(boolean secureWindow, ManagerController.CkRmActivityListener listener) {
        this.secureWindow = secureWindow;
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Below API level 18 the check is skipped entirely.
        if (Build.VERSION.SDK_INT >= 18) {
            Set set = ManagerController.CheckRmControl(activity);
            if (set.size() > 0) {
                // Called on every resume while the set stays non-empty, so the listener may get
                // the same report many times.
                listener.onDetected(set.toString(), activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The flag is added at creation, before any content is drawn, so even the first frame is
        // covered.
        if (secureWindow) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}
}
