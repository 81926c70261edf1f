package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.priralio.smartotp.provisioning.Provisioning;
import com.priralio.smartotp.provisioning.ProvisioningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void loginReturnsOk() throws Exception {
        Members.join();
        ProvisioningActivity login = provision(Provisioning.Login.INSTANCE.getIntent(AppStart.top, true));
        AppStart.type(Members.PIN);
        AppStart.settle(3);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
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
