package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.ui.MainSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

import server.FidoRp;

/** Authenticator management in the settings, on a phone with an enrolled biometric (also the join's and the provisioning's biometric steps). */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {
    /** The phone has a strong biometric sensor with a finger enrolled (USE_BIOMETRIC is granted at install). */
    static void enrolled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    }

    /** The enrolled finger on the sensor: the prompt's callback gets the result with the crypto object the app handed to it, as the device gives it. */
    static void touch() throws Exception {
        // the prompt shows once the FIDO client has prepared the authenticator in the background; it closes on the result
        for (int wait = 0; wait < 10 && ReflectionHelpers.getStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession") == null; wait++) AppStart.settle(1);
        Object session = ReflectionHelpers.getStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession");
        ReflectionHelpers.setStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession", null);
        BiometricPrompt.CryptoObject crypto = ReflectionHelpers.getField(AuthenticatorManager.getInstance().getAuthenticator(RuntimeEnvironment.getApplication(), AuthenticatorType.BIOMETRIC), "cryptoObject");
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto), ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        BiometricPrompt.AuthenticationCallback callback = ReflectionHelpers.getField(session, "callback");
        ReflectionHelpers.<Executor>getField(session, "executor").execute(() -> callback.onAuthenticationSucceeded(result));
        AppStart.settle(4);
    }

    static String user() {
        return DataManager.getInstance().getAppUserId() + "/" + DataManager.getInstance().getAppUserPartIdx();
    }

    /** The row of the authenticator management screen whose title names the authenticator. */
    static View row(int name) {
        ViewGroup rows = AppStart.shownFragment().requireView().findViewById(R.id.ll_main);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().contains(AppStart.top.getString(name))) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + AppStart.top.getString(name) + " in " + AppStart.visibleTexts());
    }

    @Test
    public void settingsRegisterChangeMainAndDeregisterTheBiometric() throws Exception {
        // the member skips the biometric registration in the join, then registers it in the authenticator management
        enrolled();
        Members.join();
        AppStart.shownFragment().requireView().findViewById(R.id.bt_no).performClick();
        AppStart.settle(3);
        MainJobsTest.open(MainSettingActivity.class, new Intent().putExtra(MainSettingActivity.KEY_SETTING_MENU, MainSettingActivity.SettingMenu.AUTHENTICATOR_MANAGER));
        row(R.string.authenticator_name_biometric).performClick();
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(2);
        touch();
        // the app offers it as the main authenticator: the member agrees
        AppStart.click(R.id.bt_ok);
        AppStart.settle(3);
        assertTrue(FidoRp.registered(user()).contains(AuthenticatorType.BIOMETRIC.getAaid()));
        assertEquals(AuthenticatorType.BIOMETRIC.getAaid(), FidoRp.mainAaid(user()));

        // PIN made main again: the app sets it at the RP
        row(R.string.authenticator_name_pin).performClick();
        AppStart.settle(3);
        assertEquals(AuthenticatorType.PIN.getAaid(), FidoRp.mainAaid(user()));

        // in delete mode the biometric, no longer main, is deregistered after the PIN
        AppStart.shownFragment().requireView().findViewById(R.id.bt_edit).performClick();
        row(R.string.authenticator_name_biometric).performClick();
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(3);
        assertFalse(FidoRp.registered(user()).contains(AuthenticatorType.BIOMETRIC.getAaid()));
    }
}
