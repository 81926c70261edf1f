/*
 * Screen contract that presenters talk to. It covers opening sign-in, settings and bank selection,
 * showing progress and message dialogs, and reaching the hosting Context and BaseActivity, whether
 * the screen is an activity or a fragment.
 */
package com.evmevik.b1s.ui.base;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public interface BankView {

    void openSignIn(ArrayList<String> packageName, String serviceReceiverName);

    void openSignInForResult(ArrayList<String> packageName, String serviceReceiverName, String callbackId, int requestCode);

    void showProgress(boolean isRegister, View.OnClickListener cancelListener);

    void showProgress(String message, View.OnClickListener cancelListener);

    void showMessage(String title, String message);

    void cancelProgress();

    void dismissMessage();

    void openSettings();

    void openSelectBank(String callbackId);

    Context getHostContext();

    /**
     * May return null; BaseBankFragment does so when it is not attached to a BaseActivity.
     */
    BaseActivity getBankHost();

    boolean isProgressShowing();
}
