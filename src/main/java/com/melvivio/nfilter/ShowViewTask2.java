package com.melvivio.nfilter;

public class ShowViewTask2 implements Runnable {
    public final SecureKeypad owner;

    public ShowViewTask2(SecureKeypad owner2) {
        this.owner = owner2;
    }

    @Override
    public void run() {
        SecureKeypad.getRootLayout(this.owner).setVisibility(0);
    }
}
