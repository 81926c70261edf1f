/*
 * Runnable that hides the soft keyboard for any given view, reaching the activity through the
 * TouchPostListener's SecureInputLayout owner. Unlike HideKeyboardTask, it takes the window token
 * from the view it is given rather than from a fixed input field.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewHideKeyboardTask implements Runnable {
    public final TouchPostListener host;

    public ViewHideKeyboardTask(TouchPostListener listener, View view) {
        this.host = listener;
        this.view = view;
    }

    @Override
    public void run() {
        ((InputMethodManager) SecureInputLayout
                .getActivity(this.host.owner)
                .getSystemService(AppRestarter.xorDecode("")))
                .hideSoftInputFromWindow(this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final View view;
}
