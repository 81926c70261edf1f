/*
 * Runnable that hides the soft keyboard from a given view's window, reaching the activity through
 * the TouchForwarder's owner helper.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewKeyboardHider implements Runnable {
    public final View view;
    public final TouchForwarder touchForwarder;

    public ViewKeyboardHider(TouchForwarder touchForwarder, View view) {
        this.touchForwarder = touchForwarder;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) KeypadLayoutHelper.getActivity(this.touchForwarder.owner).getSystemService(CryptoHelper.decodeString(""));
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
