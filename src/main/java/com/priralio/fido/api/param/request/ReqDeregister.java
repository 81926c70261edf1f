/*
 * Holds the two inputs of a deregistration request, an AuthenticatorType and an
 * ExternAuthenticatorInterface, and each stays null until its setter is called.
 */
package com.priralio.fido.api.param.request;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ExternAuthenticatorInterface;

public final class ReqDeregister extends ApiRequest {
    private AuthenticatorType authenticatorType;
    private ExternAuthenticatorInterface externInterface;

    public AuthenticatorType getAuthenticatorType() {
        return authenticatorType;
    }

    @Keep
    public void setAuthenticatorType(AuthenticatorType authenticatorType) {
        this.authenticatorType = authenticatorType;
    }

    public ExternAuthenticatorInterface getExternInterface() {
        return externInterface;
    }

    @Keep
    public void setExternInterface(ExternAuthenticatorInterface externInterface) {
        this.externInterface = externInterface;
    }
}
