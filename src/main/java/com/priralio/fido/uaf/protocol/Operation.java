package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * The Operation type of a UAF message.
 */
public enum Operation {
    /**
     * The Operation type for Authenticator Registration.
     */
    @SerializedName("Reg")
    Reg,
    /**
     * The Operation type for Authenticator Authentication and transaction confirmation.
     */
    @SerializedName("Auth")
    Auth,
    /**
     * The Operation type for un-Registering a specific RegisteredKey from the UAF Authenticator
     */
    @SerializedName("Dereg")
    Dereg
}
