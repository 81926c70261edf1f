package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.smartotp.framework.constants.VasProcessType;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.provisioning.Provisioning;
import com.priralio.smartotp.provisioning.ProvisioningActivity;
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;
import server.FidoRp;

/** An explicit intent to ProvisioningActivity with a work type runs its delegate and returns its result. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {
    static ProvisioningActivity provision(String workType, String... extras) throws Exception {
        Intent intent = new Intent(AppStart.top, ProvisioningActivity.class).putExtra("KEY_WORK_TYPE", workType);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return provision(intent);
    }

    /** Another app's call for a result, with an intent that Provisioning builds. */
    static ProvisioningActivity provision(Intent intent) throws Exception {
        AppStart.top.startActivityForResult(intent, 77);
        AppStart.settle(2);
        return AppStart.last(ProvisioningActivity.class);
    }

    /** The call's terms screen: all terms agreed (terms: its view model), its agree button (button: the binding's field), then the PIN; returns the call's result. */
    static int agreeWithPin(ProvisioningActivity call, Class<? extends BaseJoinTermViewModel> terms, String button) throws Exception {
        new ViewModelProvider(call).get(terms).processAllAgree();
        ReflectionHelpers.<View>getField(ReflectionHelpers.getField(AppStart.shownFragment(), "dataBinding"), button).performClick();
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        return shadowOf(call).getResultCode();
    }

    /** Another app's login, then its direct authentication (no partner request), each with the PIN. */
    @Test
    public void loginAndAuthenticateReturnOk() throws Exception {
        Members.join();
        ProvisioningActivity login = provision(Provisioning.Login.INSTANCE.getIntent(AppStart.top, true));
        AppStart.type(Members.PIN);
        AppStart.settle(3);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        ProvisioningActivity auth = provision(Provisioning.Authenticate.INSTANCE.getIntent(AppStart.top, null, true));
        AppStart.type(Members.PIN);
        AppStart.settle(3);
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }

    /** Another app registers the enrolled biometric authenticator (made main), makes the PIN main again and deregisters the biometric one. */
    @Test
    public void registrationChangeMainAndDeregistrationReachTheRp() throws Exception {
        AuthenticatorTest.enrolled();
        Members.join();
        // the join offers the biometric authenticator too: not now
        AppStart.click(R.id.bt_no);
        AppStart.settle(3);
        ProvisioningActivity reg = provision(Provisioning.Registration.INSTANCE.getIntent(AppStart.top, AuthenticatorType.BIOMETRIC, false, false));
        AuthenticatorTest.touch();
        AppStart.click(R.id.bt_ok);
        AppStart.settle(3);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertTrue(FidoRp.registered(AuthenticatorTest.user()).contains(AuthenticatorType.BIOMETRIC.getAaid()));
        assertEquals(AuthenticatorType.BIOMETRIC.getAaid(), FidoRp.mainAaid(AuthenticatorTest.user()));

        // PIN becomes main without a prompt
        ProvisioningActivity main = provision(Provisioning.ChangeMainAuthenticator.INSTANCE.getIntent(AppStart.top, AuthenticatorType.PIN, false));
        AppStart.settle(5);
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(AuthenticatorType.PIN.getAaid(), FidoRp.mainAaid(AuthenticatorTest.user()));

        ProvisioningActivity dereg = provision(Provisioning.Deregistration.INSTANCE.getIntent(AppStart.top, AuthenticatorType.BIOMETRIC, false));
        AppStart.type(Members.PIN);
        AppStart.settle(3);
        AppStart.click(R.id.bt_ok);
        AppStart.settle(2);
        assertEquals(Activity.RESULT_OK, shadowOf(dereg).getResultCode());
        assertTrue(!FidoRp.registered(AuthenticatorTest.user()).contains(AuthenticatorType.BIOMETRIC.getAaid()));
    }

    /** A service's calls: join (free terms and the PIN), terms re-agreement after a new version, its settings opened and closed, retract. */
    @Test
    public void vasWorksChangeTheMembersJoin() throws Exception {
        Members.join();
        DataManager dm = DataManager.getInstance();
        ProvisioningActivity join = provision(Provisioning.VasJoin.INSTANCE.getIntent(AppStart.top, "01", VasProcessType.FREE, "", ""));
        assertEquals(Activity.RESULT_OK, agreeWithPin(join, VasJoinTermsViewModel.class, "btnAgree"));
        assertNotNull(AppServer.vasJoin(dm.getAppUserId(), dm.getAppUserPartIdx(), "01"));

        AppServer.newTermsVersion("vas", "1");
        ProvisioningActivity reAgree = provision(Provisioning.VasCheckNeedTermsReAgree.INSTANCE.getIntent(AppStart.top, "01"));
        assertEquals(Activity.RESULT_OK, agreeWithPin(reAgree, VasReAgreeTermsViewModel.class, "agreeButton"));
        assertTrue(shadowOf(reAgree).getResultIntent().getBooleanExtra("RES_IS_EXIST_MANDATORY", false));
        assertTrue(AppServer.termsAgreed(dm.getAppUserId(), dm.getAppUserPartIdx(), "vas:01"));

        ProvisioningActivity setting = provision(Provisioning.MoveVasSetting.INSTANCE.getIntent(AppStart.top, "01"));
        AppStart.top.onBackPressed();
        AppStart.settle(2);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());

        // a join on this line only: no other line's join to change
        assertEquals(Activity.RESULT_OK, shadowOf(provision(Provisioning.VasChangeMultiCtn.INSTANCE.getIntent(AppStart.top, "01"))).getResultCode());
        // the member's other line takes the join over: after the service's info the change asks to retract it there and moves it here, free
        AppServer.vasOnOtherLine(dm.getAppUserId(), dm.getAppUserPartIdx(), "01", "01098765432");
        assertEquals(Activity.RESULT_OK, shadowOf(provision("EXTERNAL_SVC_INFO", "VAS_CD", "01")).getResultCode());
        ProvisioningActivity multiCtn = provision(Provisioning.VasChangeMultiCtn.INSTANCE.getIntent(AppStart.top, "01"));
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().toString().contains("01098765432"));
        AppStart.click(R.id.bt_ok);
        AppStart.settle(3);
        assertEquals(Activity.RESULT_OK, shadowOf(multiCtn).getResultCode());
        assertEquals("", AppServer.vasJoin(dm.getAppUserId(), dm.getAppUserPartIdx(), "01")[2]);
        ProvisioningActivity retract = provision(Provisioning.VasRetract.INSTANCE.getIntent(AppStart.top, "01"));
        assertEquals(Activity.RESULT_OK, shadowOf(retract).getResultCode());
        assertNull(AppServer.vasJoin(dm.getAppUserId(), dm.getAppUserPartIdx(), "01"));
    }

    @Test
    public void unknownServiceFailsAndUnknownWorkIsCancelled() throws Exception {
        AppStart.launch(3);
        ProvisioningActivity reAgree = provision("EXTERNAL_SVC_CHECK_NEED_TERMS_REAGREE", "VAS_CD", "NO_SUCH_SERVICE");
        assertEquals(ProvisioningActivity.RESULT_FAILED, shadowOf(reAgree).getResultCode());
        ProvisioningActivity unknown = provision("NO_SUCH_WORK");
        assertTrue(unknown.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }
}
