/*
 * Runnable that hides the soft keyboard attached to the window of SecureInputLayout's inputField.
 * The system service is cast to InputMethodManager, so the name it is fetched by must resolve to
 * that service.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

import com.melvivio.nfilter.command.view.NFilterTO;

public class HideKeyboardTask implements Runnable {
    public HideKeyboardTask(SecureInputLayout layout) {
        this.layout = layout;
    }

    /**
     * HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
     */
    @Override
    public void run() {
        ((InputMethodManager) SecureInputLayout.getActivity(this.layout)
                .getSystemService(NFilterTO.decodeString("")))
                .hideSoftInputFromWindow(
                        this.layout.inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final SecureInputLayout layout;
}
