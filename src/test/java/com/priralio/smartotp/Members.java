package com.priralio.smartotp;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;

import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.ui.IntroFragment.terms.IntroServiceJoinTermsFragment;
import com.priralio.smartotp.ui.common.BaseActivity;
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel;
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinTermsViewModel;

import server.AppServer;

/** A member, made as a new user joins: service terms, SMS code, member join, PIN on the secure keypad (FIDO registration), main screen. */
public final class Members {
    public static final String NAME = "홍길동";
    public static final String PIN = "135790";

    /** Starts the app (AppStart.launch) and joins through the join screens' own classes; returns the activity on top (MainActivity). */
    public static Activity join() throws Exception {
        IntroServiceJoinSmsAuthViewModel sms = smsSent();
        sms.getSmsAuthNumber().set(smsCode());
        sms.requestMemberJoin();
        AppStart.settle(3);
        AppStart.type(PIN);
        Activity main = AppStart.settle(5);
        // Ten minutes on, the session has ended: the next job that needs a login asks for the PIN.
        DataManager.getInstance().setLoginTimeStamp(0L);
        return main;
    }

    /** A new user on the SMS screen, all terms agreed, name and birth date entered and the code sent to the phone. */
    public static IntroServiceJoinSmsAuthViewModel smsSent() throws Exception {
        AppStart.launch(5);
        // the user allows the phone permission the first screen asks for
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        BaseActivity intro = (BaseActivity) AppStart.top;
        intro.addFragment(new IntroServiceJoinTermsFragment());
        AppStart.settle(2);
        new ViewModelProvider(intro).get(IntroServiceJoinTermsViewModel.class).processAllAgree();
        AppStart.click(R.id.btn_positive);
        AppStart.settle(1);
        IntroServiceJoinSmsAuthViewModel sms = new ViewModelProvider(AppStart.shownFragment()).get(IntroServiceJoinSmsAuthViewModel.class);
        sms.getName().set(NAME);
        sms.getFirstSocialSecurityNumber().set("900101");
        sms.getSecondSocialSecurityNumber().set("1");
        String before = AppServer.lastSms(AppStart.PHONE_NUMBER);
        sms.requestSMSAuthNumber();
        AppStart.settle(2);
        // under load the server's SMS may come later
        for (int wait = 0; wait < 7 && java.util.Objects.equals(before, AppServer.lastSms(AppStart.PHONE_NUMBER)); wait++) AppStart.settle(1);
        return sms;
    }

    /** The code in the last SMS the server sent to the phone. */
    public static String smsCode() {
        return AppServer.lastSms(AppStart.PHONE_NUMBER).replaceAll("\\D", "");
    }
}
