package com.priralio.smartotp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.priralio.smartotp.ui.IntroFragment.IntroPermissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the app's start, as the launcher starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void newUserIsAskedForPermissionsThenTheSplashRunsItsChecks() throws Exception {
        AppStart.launch(3);
        Fragment permission = AppStart.shownFragment();
        assertTrue(permission instanceof IntroPermissionFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppStart.settle(20);
        // SIM, USIM agent, app state (join required) and anti-virus pass; the integrity check stays in force.
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().contains(AppStart.top.getString(R.string.appiron_error_get_app_info)));
    }
}
