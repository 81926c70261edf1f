/*
 * Runnable posted by KeyboardHideTouchListener that hides the soft keyboard from the touched
 * view's window, finding the activity through the listener's NumInputLayout.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvivio.nfilter.command.view.NFilterTO;

public class KeyboardHideOnTouch implements Runnable {
    public final View view;
    /**
     * Gives access to keyboardHost, the layout whose activity supplies the input method service.
     */
    public final KeyboardHideTouchListener owner;

    public KeyboardHideOnTouch(KeyboardHideTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) NumInputLayout.getActivity(this.owner.keyboardHost).getSystemService(NFilterTO.decodeString(""));
        inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
