package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.priralio.smartotp.externalservice.healthprotector.HealthProtectorBridgeInterface;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.provisioning.ProvisioningActivity;
import com.priralio.smartotp.ui.AuthSmart.AuthSmartActivity;
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import server.AppServer;

/** A partner's auth request reaches the member as a push; the app authenticates it (FIDO with the PIN, or the smart OTP popup). */
@RunWith(RobolectricTestRunner.class)
public class PushAuthTest {
    static String request() {
        DataManager dm = DataManager.getInstance();
        return AppServer.requestAuth(dm.getAppUserId(), dm.getAppUserPartIdx(), "S0001", "테스트상사", "테스트몰", false);
    }

    static void show(String id) {
        System.out.println("TOP " + AppStart.top + " FRAG " + AppStart.shownFragment() + " " + AppStart.visibleTexts() + " status " + AppServer.authStatus(id));
    }

    /** The push's notification, opened as the user opens it: the intro and provisioning take it to the PIN screen. */
    static void open(String id) throws Exception {
        PushNotificationTest.push(AppServer.authPush(id));
        AppStart.clearTask();
        RuntimeEnvironment.getApplication().startActivity(PushNotificationTest.target(PushNotificationTest.notifications().getNotification(111)));
        AppStart.settle(8);
    }

    @Test
    public void pushAuthenticatedWithThePinAfterAWrongOne() throws Exception {
        Members.join();
        DataManager dm = DataManager.getInstance();
        String id = request();
        open(id);
        show(id);
        AppStart.type("000000");
        AppStart.settle(3);
        show(id);
        assertEquals("WAIT", AppServer.authStatus(id));
        AppStart.type(Members.PIN);
        AppStart.settle(6);
        show(id);
        assertEquals("OK", AppServer.authStatus(id));
        // the start's app-state check sent the app's FCM token: the server addresses its pushes to it
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), AppServer.pushKey(dm.getAppUserId(), dm.getAppUserPartIdx()));

        // three minutes later the local alarm reminds the user of the authentication
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppStart.settle(1);
        Notification reminder = PushNotificationTest.notifications().getNotification(112);
        assertNotNull(reminder);
    }

    /** The user leaves the PIN screen and confirms the cancel; another request is answered after its time is over. */
    @Test
    public void pushAuthDeniedOrLateIsNotApproved() throws Exception {
        Members.join();
        String denied = request();
        open(denied);
        AppStart.top.onBackPressed();
        AppStart.settle(1);
        show(denied);
        AppStart.click(R.id.bt_ok);
        AppStart.settle(4);
        show(denied);
        assertEquals("FAIL", AppServer.authStatus(denied));

        String late = request();
        open(late);
        AppServer.age(late, 200_000);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        show(late);
        // the app's error dialog; its failure report reached the server
        assertTrue(AppStart.shownFragment() instanceof PassAlertDialogFragment);
        assertEquals("FAIL", AppServer.authStatus(late));
    }

    /** While the health service waits for a partner's authentication, its push authenticates in place (no notification); this partner asks for MinAnJi too. */
    @Test
    public void pushDuringHealthCheckAuthenticatesInPlaceWithMinAnJi() throws Exception {
        Members.join();
        String id = request();
        AppServer.requireMinAnJi(id);
        HealthProtectorBridgeInterface.INSTANCE.beginAuthentication();
        PushNotificationTest.push(AppServer.authPush(id));
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        show(id);
        // the MinAnJi page ends on its result address with the code
        WebView page = AppStart.shownFragment().requireView().findViewById(R.id.wv_minanji);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ipns.kr/pns/req_auth_result?result=0000");
        AppStart.settle(3);
        show(id);
        assertEquals("OK", AppServer.authStatus(id));
        assertEquals(Activity.RESULT_OK, shadowOf(AppStart.last(ProvisioningActivity.class)).getResultCode());
    }

    @Test
    public void simpleAuthPushIsApprovedOrDeniedInThePopup() throws Exception {
        Members.join();
        String approved = request(), denied = request();
        PushNotificationTest.push(AppServer.authPush(approved, true));
        AppStart.settle(2);
        show(approved);
        assertTrue(AppStart.visibleTexts().toString().contains("테스트몰에서 인증요청이 도착하였습니다."));
        AppStart.click(R.id.bt_ok);
        AppStart.settle(3);
        show(approved);
        assertEquals("OK", AppServer.authStatus(approved));
        AppStart.click(R.id.bt_ok);
        AppStart.settle(1);

        PushNotificationTest.push(AppServer.authPush(denied, true));
        AppStart.settle(2);
        AppStart.click(R.id.bt_cancel);
        AppStart.settle(3);
        show(denied);
        assertEquals("CANCEL", AppServer.authStatus(denied));

        // another app's smart OTP request for this phone (AuthSmartActivity), naming its USIM as the app registered it (the 19-digit ICCID and filler F); without approval it is refused
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        Intent smart = new Intent(AppStart.top, AuthSmartActivity.class).putExtra("apval", "Y").putExtra("apity", "A")
                .putExtra("ctn", AppStart.PHONE_NUMBER).putExtra("uiccid", phone.getSimSerialNumber() + "F").putExtra("otpid", "OTP1");
        AppStart.top.startActivityForResult(smart, 9);
        AppStart.settle(2);
        assertEquals("00", shadowOf(AppStart.last(AuthSmartActivity.class)).getResultIntent().getStringExtra("result"));
        AppStart.top.startActivityForResult(smart.putExtra("apval", "N"), 9);
        AppStart.settle(1);
        assertEquals("88", shadowOf(AppStart.last(AuthSmartActivity.class)).getResultIntent().getStringExtra("result"));
        // an OTP id with quotes in it reaches the server as given
        AppStart.top.startActivityForResult(smart.putExtra("apval", "Y").putExtra("otpid", "OTP \"1\""), 9);
        AppStart.settle(2);
        assertEquals("{\"otpid\":\"OTP \\\"1\\\"\"}", shadowOf(AppStart.last(AuthSmartActivity.class)).getResultIntent().getStringExtra("body"));
    }
}
