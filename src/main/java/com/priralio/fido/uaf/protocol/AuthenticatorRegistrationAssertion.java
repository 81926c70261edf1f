package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;
import com.priralio.fido.asm.process.protocol.DisplayPNGCharacteristicsDescriptor;
import com.priralio.fido.asm.process.protocol.Extension;

/**
 * The containing object of the AuthenticatorRegistrationAssertion to be returned to the relying party (server).
 */
public final class AuthenticatorRegistrationAssertion {

    /**
     * The assertion scheme of the assertion.
     */
    @SerializedName("assertionScheme")
    private String assertionScheme;

    /**
     * The registration assertion data.
     */
    @SerializedName("assertion")
    private String assertion;

    /**
     * PNG characteristics of the transaction confirmation display.
     */
    @SerializedName("tcDisplayPNGCharacteristics")
    private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;

    /**
     * The extensions of the assertion.
     */
    @SerializedName("exts")
    private Extension[] exts;

    /**
     * Returns the assertion string exactly as it was set. Nothing here encodes or checks it.
     */
    public String getAssertion() {
        return assertion;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    /**
     * May be null. Gson omits null fields by default, so an unset exts is left out of the JSON.
     */
    public Extension[] getExts() {
        return exts;
    }

    public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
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
        this.exts = exts;
    }

    /**
     * @param tcDisplayPNGCharacteristics descriptors
     */
    public void setTcDisplayPNGCharacteristics(
            DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
        // The array is stored by reference, not copied.
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }
}
