/*
 * Wraps the single AuthenticatorType carried by a request to set the main authenticator; the value
 * is null until setAuthenticatorType runs, and that setter is @Keep.
 */
package com.priralio.fido.api.param.request;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.authenticator.AuthenticatorType;

public final class ReqSetMainAuthenticatorType extends ApiRequest {
    private AuthenticatorType authenticatorType;

    public AuthenticatorType getAuthenticatorType() {
        return authenticatorType;
    }

    @Keep
    public void setAuthenticatorType(AuthenticatorType authenticatorType) {
        this.authenticatorType = authenticatorType;
    }
}
