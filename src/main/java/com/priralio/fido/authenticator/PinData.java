package com.priralio.fido.authenticator;

/**
 * A PIN handed in by the external interface. The value given at creation is the cipher form that
 * the element stores; the plain form comes from the subclass that holds the keypad input.
 */
public abstract class PinData {

    private String cipherData;

    public PinData(String cipherData) {
        this.cipherData = cipherData;
    }

    public String getCipherData() {
        return cipherData;
    }

    public abstract String getPlainData();

    /**
     * Drops the held PIN.
     */
    public void clear() {
        cipherData = null;
    }
}
