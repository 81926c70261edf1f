/*
 * Carries the single AuthenticatorType of a registration response; it is Serializable through
 * ApiResponse, and the field stays null until setAuthenticatorType runs.
 */
package com.priralio.fido.api.param.response;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.authenticator.AuthenticatorType;

/**
 * ApiResponse representing the response parameters of a registration.
 *
 * @see ApiResponse
 */
public final class ResRegister extends ApiResponse {

    private AuthenticatorType mAuthenticatorType;

    @Keep
    public AuthenticatorType getAuthenticatorType() {
        return mAuthenticatorType;
    }

    public void setAuthenticatorType(AuthenticatorType authenticatorType) {
        mAuthenticatorType = authenticatorType;
    }
}
