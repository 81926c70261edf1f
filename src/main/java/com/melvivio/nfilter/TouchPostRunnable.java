package com.melvivio.nfilter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class TouchPostRunnable implements Runnable {
    public final NumTouchPostListener owner;
    public final View view;

    public TouchPostRunnable(NumTouchPostListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) NumInputLayout.getActivity(this.owner.owner).getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
