package com.eltenor.appiron.android;

/**
 * An inspection that did not pass, with its 4-digit status code.
 */
public class AppIronException extends Exception {
    private final int resultCode;

    public AppIronException(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
