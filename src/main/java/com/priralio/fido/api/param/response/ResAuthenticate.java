package com.priralio.fido.api.param.response;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.authenticator.AuthenticatorType;

/**
 * ApiResponse representing the response parameters of an authentication.
 *
 * @see ApiResponse
 * @see AuthenticatorType
 */
public final class ResAuthenticate extends ApiResponse {

    private AuthenticatorType mAuthenticatorType;

    /**
     * Returns the type of the authenticator.
     *
     * @return AuthenticatorType - the type of the authenticator.
     *
     * @see AuthenticatorType
     */
    @Keep
    public AuthenticatorType getAuthenticatorType() {
        return mAuthenticatorType;
    }

    public void setAuthenticatorType(AuthenticatorType authenticatorType) {
        mAuthenticatorType = authenticatorType;
    }
}
