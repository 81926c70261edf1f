package com.melvivio.nfilter;

public class ShowRootLayoutTask implements Runnable {
    public final SecureKeypad owner;

    public ShowRootLayoutTask(SecureKeypad owner2) {
        this.owner = owner2;
    }

    @Override
    public void run() {
        SecureKeypad.getRootLayout(this.owner).setVisibility(0);
    }
}
