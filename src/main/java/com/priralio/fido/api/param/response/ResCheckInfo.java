/*
 * Returns the result of an info check as one main AuthenticatorType and two lists, the registered
 * types and the types enrolled on the device. Setters fill it, @Keep getters expose it, and it is
 * Serializable through ApiResponse.
 */
package com.priralio.fido.api.param.response;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.authenticator.AuthenticatorType;

import java.util.ArrayList;

public final class ResCheckInfo extends ApiResponse {

    private AuthenticatorType mMainAuthenticatorType;
    /**
     * Both lists are stored and returned as the same references that were passed in, with no copy,
     * so later changes on either side show through; each is null if never set.
     */
    private ArrayList<AuthenticatorType> mRegisteredAuthenticatorTypes;
    private ArrayList<AuthenticatorType> mDeviceEnrolledAuthenticatorTypes;

    @Keep
    public AuthenticatorType getMainAuthenticatorType() {
        return mMainAuthenticatorType;
    }

    @Keep
    public ArrayList<AuthenticatorType> getRegisteredAuthenticatorTypes() {
        return mRegisteredAuthenticatorTypes;
    }

    @Keep
    public ArrayList<AuthenticatorType> getDeviceEnrolledAuthenticatorTypes() { return mDeviceEnrolledAuthenticatorTypes; }

    public void setMainAuthenticatorType(AuthenticatorType authenticatorType) {
        mMainAuthenticatorType = authenticatorType;
    }

    public void setRegisteredAuthenticatorTypes(ArrayList<AuthenticatorType> authenticatorTypes) {
        mRegisteredAuthenticatorTypes = authenticatorTypes;
    }

    public void setDeviceEnrolledAuthenticatorTypes(ArrayList<AuthenticatorType> authenticatorTypes) { mDeviceEnrolledAuthenticatorTypes = authenticatorTypes; }
}
