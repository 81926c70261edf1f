package com.melvivio.nfilter;

import android.view.View;

public class ShowViewTask implements Runnable {
    public final SecureKeypad owner;

    public ShowViewTask(SecureKeypad keypad) {
        owner = keypad;
    }

    @Override
    public void run() {
        SecureKeypad.getHintLayout(owner).setTop(SecureKeypad.getStatusBarHeight(owner));
        SecureKeypad.getHintLayout(owner).setVisibility(View.VISIBLE);
    }
}
