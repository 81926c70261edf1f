/*
 * Runnable that hides the soft keyboard for the window holding the helper's editText. It is meant
 * to be posted to run later.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

public class HelperHideKeyboardTask implements Runnable {
    public final KeypadLayoutHelper owner;

    public HelperHideKeyboardTask(KeypadLayoutHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((InputMethodManager) KeypadLayoutHelper.getActivity(this.owner).getSystemService(FlagFileStore.decodeText(""))).hideSoftInputFromWindow(this.owner.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
