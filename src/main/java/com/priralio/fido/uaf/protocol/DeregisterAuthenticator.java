package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Has no setters and no constructor arguments, so its values arrive only through Gson
 * deserialization.
 */
public final class DeregisterAuthenticator {

    /**
     * AAID. Authenticator Attestation ID.
     */
    @SerializedName("aaid")
    private String aaid;

    /**
     * The KeyID of the registration.
     */
    @SerializedName("keyID")
    private String keyID;

    public String getAaid() {
        return aaid;
    }

    public String getKeyID() {
        return keyID;
    }

}
