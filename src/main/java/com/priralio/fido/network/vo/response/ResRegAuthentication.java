/*
 * Reply listing the user's registered authenticators, each with an AuthenticatorType and a
 * user-verification string.
 */
package com.priralio.fido.network.vo.response;

import com.google.gson.annotations.SerializedName;
import com.priralio.fido.authenticator.AuthenticatorType;

public final class ResRegAuthentication extends Response {
    @SerializedName("authenticators")
    private Authenticator[] authenticators;

    public Authenticator[] getAuthenticators() {
        return authenticators;
    }

    public static class Authenticator {
        /**
         * JSON key "aaid" is read straight into an AuthenticatorType and returned by
         * getAuthenticatorType.
         */
        @SerializedName("aaid")
        private AuthenticatorType aaid;
        @SerializedName("userVerification")
        private String userVerification;

        public AuthenticatorType getAuthenticatorType() {
            return aaid;
        }

        public String getUserVerification() {
            return userVerification;
        }
    }
}
