package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.ui.IntroFragment.IntroPermissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

import server.AppServer;

/** The app's start, as the launcher starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void newUserIsAskedForPermissionsThenTheSplashRunsItsChecks() throws Exception {
        AppStart.launch(3);
        grantPhonePermission();
        AppStart.settle(20);
        // SIM, USIM agent, app state (join required) and anti-virus pass; the integrity check stays in force.
        assertShown(R.string.appiron_error_get_app_info);
    }

    @Test
    public void memberStartingAgainStaysKnownUpToTheIntegrityCheck() throws Exception {
        Members.join();
        String member = DataManager.getInstance().getAppUserId();
        // The member leaves the app (the phone permission stays granted from the first start) and starts it again.
        AppStart.clearTask();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppStart.launch(8);
        // The start's app-state check knew the member (a new user's data is reset there); the integrity check stops the way to the main screen.
        assertEquals(member, DataManager.getInstance().getAppUserId());
        assertShown(R.string.appiron_error_get_app_info);
    }

    @Test
    public void unreachableServerShowsTheAppsErrorDialog() throws Exception {
        AppStart.launch(3);
        // The splash asks nothing of the server before the permission: now the server setting names a closed loopback port.
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        System.setProperty(AppServer.PROPERTY, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed + AppServer.PREFIX);
        grantPhonePermission();
        AppStart.settle(10);
        assertShown(R.string.dialog_common_error);
    }

    @Test
    public void interruptedPermissionRequestAsksAgainInsteadOfGoingOn() throws Exception {
        AppStart.launch(3);
        Fragment permission = AppStart.shownFragment();
        assertTrue(permission instanceof IntroPermissionFragment);
        // The system interrupts the request: empty results, nothing granted.
        permission.onRequestPermissionsResult(1, new String[0], new int[0]);
        AppStart.settle(2);
        assertShown(R.string.intro_permission_popup_fail);
    }

    @Test
    public void screenOpenedAfterARotationIsCountedSoClosingItKeepsTheAppsData() throws Exception {
        Members.join();
        assertTrue(!DataManager.getInstance().getExternalSvcList().isEmpty());
        // the member opens a screen over the main screen and rotates it, then opens another screen and closes both
        org.robolectric.android.controller.ActivityController<?> rotated =
                org.robolectric.Robolectric.buildActivity(com.priralio.smartotp.ui.passlogin.history.PassLoginAuthHistoryActivity.class).setup();
        rotated.recreate();
        org.robolectric.Robolectric.buildActivity(com.priralio.smartotp.ui.passlogin.history.PassLoginAuthHistoryActivity.class).setup().pause().stop().destroy();
        rotated.pause().stop().destroy();
        // the main screen is still open: the service list it loaded stays
        assertTrue(!DataManager.getInstance().getExternalSvcList().isEmpty());
    }

    /** The user grants the phone permission the permission screen asks for. */
    private static void grantPhonePermission() {
        Fragment permission = AppStart.shownFragment();
        assertTrue(permission instanceof IntroPermissionFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static void assertShown(int text) {
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().contains(AppStart.top.getString(text)));
    }
}
