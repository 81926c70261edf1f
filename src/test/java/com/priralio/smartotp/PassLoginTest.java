package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.ui.passlogin.history.PassLoginAuthHistoryActivity;
import com.priralio.smartotp.ui.passlogin.main.PassLoginMainActivity;
import com.priralio.smartotp.ui.passlogin.main.PassLoginMainSiteDetailActivity;
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginTermsViewModel;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** J10: PASS login: terms, the sites from the server, a site's login request refused then approved in the simple auth dialog, the site's detail, the history. */
@RunWith(RobolectricTestRunner.class)
public class PassLoginTest {
    static void open(Class<?> screen) throws Exception {
        AppStart.top.startActivity(new Intent(AppStart.top, screen));
        AppStart.settle(3);
    }

    /** The site asks the member to log in; the member opens the push. */
    static String loginRequest() throws Exception {
        DataManager dm = DataManager.getInstance();
        String id = AppServer.requestPassLogin(dm.getAppUserId(), dm.getAppUserPartIdx(), "S001");
        PushNotificationTest.push(AppServer.passLoginPush(id));
        AppStart.clearTask();
        RuntimeEnvironment.getApplication().startActivity(PushNotificationTest.target(PushNotificationTest.notifications().getNotification(111)));
        AppStart.settle(8);
        assertTrue(AppStart.visibleTexts().contains("쇼핑몰"));
        return id;
    }

    @Ignore("waits on Members.join: the TransKey PIN keypad looks up its resources by hidden names and cannot open")
    @Test
    public void sitesLoginRefusedThenApprovedDetailAndHistory() throws Exception {
        Members.join();
        open(PassLoginMainActivity.class);
        new ViewModelProvider(AppStart.shownFragment()).get(PassLoginTermsViewModel.class).processAllAgree();
        AppStart.click(R.id.btn_positive);
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        assertTrue(AppStart.visibleTexts().contains("쇼핑몰"));

        String refused = loginRequest();
        AppStart.click(R.id.cl_cancel);
        AppStart.settle(1);
        AppStart.click(R.id.bt_cancel);
        AppStart.settle(3);
        assertEquals("CANCEL", AppServer.authStatus(refused));

        String approved = loginRequest();
        AppStart.click(R.id.cl_auth);
        AppStart.settle(4);
        AppStart.type(Members.PIN);
        AppStart.settle(5);
        assertEquals("OK", AppServer.authStatus(approved));

        open(PassLoginMainActivity.class);
        AppStart.click(R.id.ll_container);
        AppStart.settle(2);
        assertTrue(AppStart.top instanceof PassLoginMainSiteDetailActivity);
        assertTrue(AppStart.visibleTexts().contains("쇼핑몰"));

        open(PassLoginAuthHistoryActivity.class);
        assertTrue(AppStart.visibleTexts().toString().contains("쇼핑몰"));
    }
}
