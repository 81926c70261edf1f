/*
 * Holds the inputs of a registration request: the AuthenticatorType to register, a policy id
 * string and an ExternAuthenticatorInterface. The fields are plain references with no checks, so
 * each stays null until set, and a later set call replaces the earlier value.
 */
package com.priralio.fido.api.param.request;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ExternAuthenticatorInterface;

public final class ReqRegister extends ApiRequest {
    private AuthenticatorType authenticatorType;
    private String policyId;
    private ExternAuthenticatorInterface externAuthenticatorInterface;

    public AuthenticatorType getAuthenticatorType() {
        return authenticatorType;
    }

    @Keep
    public void setAuthenticatorType(AuthenticatorType authenticatorType) {
        this.authenticatorType = authenticatorType;
    }

    public String getPolicyId() {
        return policyId;
    }

    @Keep
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public ExternAuthenticatorInterface getExternAuthenticatorInterface() {
        return externAuthenticatorInterface;
    }

    @Keep
    public void setExternAuthenticatorInterface(ExternAuthenticatorInterface externAuthenticatorInterface) {
        this.externAuthenticatorInterface = externAuthenticatorInterface;
    }
}
