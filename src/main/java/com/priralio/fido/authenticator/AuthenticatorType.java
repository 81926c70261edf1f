package com.priralio.fido.authenticator;

import com.google.gson.annotations.SerializedName;

/**
 * 단말에서 제공하는 Authenticator 종류.<br>
 * Each type is tied to its ASM authenticator index and to the AAID that the ASM metadata gives for
 * that index. In the server's JSON a type is its AAID.
 */
public enum AuthenticatorType {
    @SerializedName("003A#0009") PIN(1, "003A#0009"),
    @SerializedName("003A#0010") FINGERPRINT(2, "003A#0010"),
    @SerializedName("003A#0090") BIOMETRIC(6, "003A#0090");

    private final int authenticatorIndex;
    private final String aaid;

    AuthenticatorType(int authenticatorIndex, String aaid) {
        this.authenticatorIndex = authenticatorIndex;
        this.aaid = aaid;
    }

    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public String getAaid() {
        return aaid;
    }

    /**
     * Returns null for an index that no type uses.
     */
    public static AuthenticatorType fromIndex(int authenticatorIndex) {
        for (AuthenticatorType type : values()) {
            if (type.authenticatorIndex == authenticatorIndex) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns null for a null or unknown AAID.
     */
    public static AuthenticatorType fromAaId(String aaid) {
        for (AuthenticatorType type : values()) {
            if (type.aaid.equals(aaid)) {
                return type;
            }
        }
        return null;
    }
}
