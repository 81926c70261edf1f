/*
 * Runnable that hides the soft keyboard for the helper's edit text, looking up the input method
 * service through the helper's activity.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

public class ContextKeyboardHider implements Runnable {
    public final KeypadLayoutHelper keyboardHost;

    public ContextKeyboardHider(KeypadLayoutHelper keypadLayoutHelper) {
        this.keyboardHost = keypadLayoutHelper;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) KeypadLayoutHelper.getActivity(this.keyboardHost).getSystemService(AppRestarter.xorDecode(""));
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(this.keyboardHost.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
