package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.framework.vo.Authenticator;
import com.priralio.smartotp.provisioning.ProvisioningActivity;
import com.priralio.smartotp.ui.ExitActivity;
import com.priralio.smartotp.ui.IntroActivity;
import com.priralio.smartotp.ui.MainActivity;
import com.priralio.smartotp.ui.AuthFragment.PinObject.TransKeyCtrlUiHelper;
import com.priralio.smartotp.ui.IntroFragment.IntroServiceJoinSMSAuthFragment;
import com.priralio.smartotp.ui.IntroFragment.registration.IntroBiometricRegFragment;
import com.priralio.smartotp.ui.IntroFragment.terms.IntroServiceJoinTermsFragment;
import com.priralio.smartotp.ui.IntroFragment.terms.IntroServiceReAgreeTermsFragment;
import com.priralio.smartotp.ui.RestartIntroActivity;
import com.priralio.smartotp.ui.common.BaseActivity;
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel;
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceReAgreeTermsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.AppServer;
import server.FidoRp;

/** Join, terms re-agreement at the start, exit and restart. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    @Test
    public void joinRegistersThePinAndEndsOnTheMainScreen() throws Exception {
        assertTrue(Members.join() instanceof MainActivity);
        boolean pin = false;
        for (Authenticator a : DataManager.getInstance().getAuthenticators()) pin |= a.getAuthenticatorType() == AuthenticatorType.PIN && a.isRegistered() && a.isMainAuthenticator();
        assertTrue(pin);
    }

    @Test
    public void eachPinKeypadSealsThePinUnderAFreshKey() throws Exception {
        // the keypad seals the PIN under the key the helper hands it and returns that key with the sealed PIN
        TransKeyCtrlUiHelper helper = new TransKeyCtrlUiHelper(Robolectric.buildActivity(Activity.class).get(), null, null);
        Method create = null;
        for (Method m : TransKeyCtrlUiHelper.class.getDeclaredMethods()) if (m.getName().equals("createTransKeyIntent")) create = m;
        create.setAccessible(true);
        byte[] first = ((Intent) create.invoke(helper, 0, 0, "PIN", "", 6, "", 0, 40, false)).getByteArrayExtra("mTK_secureKey");
        byte[] second = ((Intent) create.invoke(helper, 0, 0, "PIN", "", 6, "", 0, 40, false)).getByteArrayExtra("mTK_secureKey");
        assertEquals(16, first.length);
        assertFalse(Arrays.equals(new byte[16], first));
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void joinRegistersTheEnrolledBiometricAsMain() throws Exception {
        AuthenticatorTest.enrolled();
        Members.join();
        assertTrue(AppStart.shownFragment() instanceof IntroBiometricRegFragment);
        AppStart.shownFragment().requireView().findViewById(R.id.bt_ok).performClick();
        AuthenticatorTest.touch();
        assertTrue(AppStart.top instanceof MainActivity);
        assertTrue(FidoRp.registered(AuthenticatorTest.user()).contains(AuthenticatorType.BIOMETRIC.getAaid()));
        assertEquals(AuthenticatorType.BIOMETRIC.getAaid(), FidoRp.mainAaid(AuthenticatorTest.user()));
    }

    @Test
    public void changedTermsAreAgreedAgainBeforeThePushAuthGoesOn() throws Exception {
        Members.join();
        DataManager dm = DataManager.getInstance();
        AppServer.newTermsVersion("rp", "2");
        String id = PushAuthTest.request();
        PushNotificationTest.push(AppServer.authPush(id));
        AppStart.clearTask();
        RuntimeEnvironment.getApplication().startActivity(PushNotificationTest.target(PushNotificationTest.notifications().getNotification(111)));
        AppStart.settle(8);
        assertTrue(AppStart.shownFragment() instanceof IntroServiceReAgreeTermsFragment);
        assertTrue(AppStart.visibleTexts().toString().contains("개인정보 수집·이용 동의"));
        new ViewModelProvider((BaseActivity) AppStart.top).get(IntroServiceReAgreeTermsViewModel.class).processAllAgree();
        AppStart.click(R.id.btn_positive);
        AppStart.type(Members.PIN);
        AppStart.settle(5);
        assertTrue(AppServer.termsAgreed(dm.getAppUserId(), dm.getAppUserPartIdx(), "rp"));
        AppStart.type(Members.PIN);
        AppStart.settle(5);
        assertEquals("OK", AppServer.authStatus(id));
    }

    @Test
    public void smsCodeJoinsTheMemberAndAsksForThePin() throws Exception {
        IntroServiceJoinSmsAuthViewModel sms = Members.smsSent();
        String code = Members.smsCode();
        sms.getSmsAuthNumber().set(code.equals("000000") ? "111111" : "000000");
        sms.requestMemberJoin();
        AppStart.settle(2);
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().contains("SMS code does not match"));
        assertEquals("", DataManager.getInstance().getAppUserId());

        sms.getSmsAuthNumber().set(code);
        sms.requestMemberJoin();
        for (int i = 0; i < 30 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertNotEquals("", DataManager.getInstance().getAppUserId());
        Intent pin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProvisioningActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("REGISTRATION_PASS_JOIN", pin.getStringExtra("KEY_WORK_TYPE"));
    }

    @Test
    public void mandatoryTermsMustBeAgreed() throws Exception {
        BaseActivity intro = (BaseActivity) AppStart.launch(5);
        intro.addFragment(new IntroServiceJoinTermsFragment());
        AppStart.settle(2);
        AppStart.click(R.id.btn_positive);
        AppStart.settle(1);
        assertTrue(AppStart.visibleTexts().contains(intro.getString(R.string.dialog_necessray_terms_argee)));
        for (Object f : intro.getSupportFragmentManager().getFragments()) assertFalse(f instanceof IntroServiceJoinSMSAuthFragment);
    }

    @Test
    public void exitEndsTheAppAndRestartStartsTheIntro() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ExitActivity.exitApplication(app);
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        Activity restart = null;
        try {
            restart = Robolectric.buildActivity(RestartIntroActivity.class, new Intent().putExtra("KEY_SCHEME", "x")).create().get();
        } catch (SecurityException exited) {
            // the process ends after the intro is started
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(null, restart);
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("x", intro.getStringExtra("KEY_SCHEME"));
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
