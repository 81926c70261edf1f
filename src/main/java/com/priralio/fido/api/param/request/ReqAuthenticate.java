/*
 * Holds the inputs for an authentication request as a mutable ApiRequest: a caller fills it
 * through the setters and the values are read back through the getters. No field is checked or
 * given a default beyond Java's own, so each reference stays null and fastAuthenticate stays false
 * until its setter runs, and a later set call simply replaces the earlier value.
 */
package com.priralio.fido.api.param.request;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ExternAuthenticatorInterface;

public final class ReqAuthenticate extends ApiRequest {
    private String transactionId;
    private String serviceId;
    private AuthenticatorType authenticatorType;

    private String policyId;
    /**
     * Being a primitive, this reads false unless setFastAuthenticate(true) is called.
     */
    private boolean fastAuthenticate;
    private ExternAuthenticatorInterface externAuthenticatorInterface;
    /**
     * This may stay null, so code that takes it from getProcessActionMobileDriverAuth must check
     * for null before calling accept with an AuthenticatorType.
     */
    @Nullable
    private Consumer<AuthenticatorType> processActionMobileDriverAuth;

    public String getTransactionId() {
        return transactionId;
    }

    @Keep
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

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

    public boolean isFastAuthenticate() {
        return fastAuthenticate;
    }

    public void setFastAuthenticate(boolean fastAuthenticate) {
        this.fastAuthenticate = fastAuthenticate;
    }

    public ExternAuthenticatorInterface getExternAuthenticatorInterface() {
        return externAuthenticatorInterface;
    }

    @Keep
    public void setExternAuthenticatorInterface(ExternAuthenticatorInterface externAuthenticatorInterface) {
        this.externAuthenticatorInterface = externAuthenticatorInterface;
    }

    @Nullable
    public Consumer<AuthenticatorType> getProcessActionMobileDriverAuth() {
        return processActionMobileDriverAuth;
    }

    public void setProcessActionMobileDriverAuth(@Nullable Consumer<AuthenticatorType> processActionMobileDriverAuth) {
        this.processActionMobileDriverAuth = processActionMobileDriverAuth;
    }
}
