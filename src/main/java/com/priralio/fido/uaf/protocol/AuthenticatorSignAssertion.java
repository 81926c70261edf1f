package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;
import com.priralio.fido.asm.process.protocol.Extension;

/**
 * The containing object of the SignAssertion to be returned to the relying party (server).
 */
public final class AuthenticatorSignAssertion {

    /**
     * The assertion scheme of the assertion.
     */
    @SerializedName("assertionScheme")
    private String assertionScheme;

    /**
     * The sign assertion data.
     */
    @SerializedName("assertion")
    private String assertion;

    /**
     * The extensions of the assertion.
     */
    @SerializedName("exts")
    private Extension[] exts;

    /**
     * Same shape as the registration assertion, but without tcDisplayPNGCharacteristics.
     */
    public String getAssertion() {
        return assertion;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public Extension[] getExts() {
        return exts;
    }

    /**
     * @param assertion Assertion data
     */
    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    /**
     * @param assertionScheme Assertion scheme
     */
    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    /**
     * @param exts Extra data
     */
    public void setExts(Extension[] exts) {
        // Stored by reference. Under Gson's default settings, a null value is left out of the
        // JSON.
        this.exts = exts;
    }
}
