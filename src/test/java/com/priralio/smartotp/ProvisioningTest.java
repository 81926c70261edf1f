package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.priralio.smartotp.databinding.FragmentVasJoinTermsFreeBinding;
import com.priralio.smartotp.databinding.FragmentVasReagreeTermsBinding;
import com.priralio.smartotp.framework.constants.VasProcessType;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.provisioning.Provisioning;
import com.priralio.smartotp.provisioning.ProvisioningActivity;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/** J17: an explicit intent to ProvisioningActivity with a work type runs its delegate and returns its result. */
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
    public void vasWorksChangeTheMembersJoin() throws Exception {
        Members.join();
        DataManager dm = DataManager.getInstance();
        ProvisioningActivity join = provision(Provisioning.VasJoin.INSTANCE.getIntent(AppStart.top, "01", VasProcessType.FREE, "", ""));
        new ViewModelProvider(join).get(VasJoinTermsViewModel.class).processAllAgree();
        ReflectionHelpers.<FragmentVasJoinTermsFreeBinding>getField(AppStart.shownFragment(), "dataBinding").btnAgree.performClick();
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        assertNotNull(AppServer.vasJoin(dm.getAppUserId(), dm.getAppUserPartIdx(), "01"));

        AppServer.newTermsVersion("vas", "1");
        ProvisioningActivity reAgree = provision(Provisioning.VasCheckNeedTermsReAgree.INSTANCE.getIntent(AppStart.top, "01"));
        new ViewModelProvider(reAgree).get(VasReAgreeTermsViewModel.class).processAllAgree();
        ReflectionHelpers.<FragmentVasReagreeTermsBinding>getField(AppStart.shownFragment(), "dataBinding").agreeButton.performClick();
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        assertEquals(Activity.RESULT_OK, shadowOf(reAgree).getResultCode());
        assertTrue(shadowOf(reAgree).getResultIntent().getBooleanExtra("RES_IS_EXIST_MANDATORY", false));
        assertTrue(AppServer.termsAgreed(dm.getAppUserId(), dm.getAppUserPartIdx(), "vas:01"));

        ProvisioningActivity setting = provision(Provisioning.MoveVasSetting.INSTANCE.getIntent(AppStart.top, "01"));
        AppStart.top.onBackPressed();
        AppStart.settle(2);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());

        // a join on this line only: no other line's join to change
        assertEquals(Activity.RESULT_OK, shadowOf(provision(Provisioning.VasChangeMultiCtn.INSTANCE.getIntent(AppStart.top, "01"))).getResultCode());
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
