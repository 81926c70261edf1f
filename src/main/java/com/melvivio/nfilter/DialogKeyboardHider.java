/*
 * Runnable that hides the soft keyboard attached to a given view's window, reaching the activity
 * through the touch listener's layout helper.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DialogKeyboardHider implements Runnable {
    public final View view;
    /**
     * Only its layoutHelper is used, to find the activity whose system service is looked up.
     */
    public final NFilterTouchListener keyboardHost;

    public DialogKeyboardHider(NFilterTouchListener keyboardHost, View view) {
        this.keyboardHost = keyboardHost;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) KeypadLayoutHelper.getActivity(this.keyboardHost.layoutHelper).getSystemService(KeypadSettings.decryptString(""));
        // The token comes from the stored view rather than from an edit text, so any view in the
        // same window works.
        inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
