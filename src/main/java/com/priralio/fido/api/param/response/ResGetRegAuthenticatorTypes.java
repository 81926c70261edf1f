package com.priralio.fido.api.param.response;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.authenticator.AuthenticatorType;

import java.util.ArrayList;

/**
 * ApiResponse holding a list of registered AuthenticatorType values.
 *
 * @see ApiResponse
 * @see AuthenticatorType
 */
public final class ResGetRegAuthenticatorTypes extends ApiResponse {

    private ArrayList<AuthenticatorType> mRegisteredAuthenticatorTypes;

    /**
     * Returns the list of registered authenticator types.
     *
     * @return ArrayList<AuthenticatorType> - the list of registered authenticator types.
     *
     * @see AuthenticatorType
     */
    @Keep
    public ArrayList<AuthenticatorType> getRegisteredAuthenticatorTypes() {
        return mRegisteredAuthenticatorTypes;
    }

    /**
     * Stores the given list by reference, not a copy. Null is accepted, and the getter returns
     * null until this is called.
     */
    public void setRegisteredAuthenticatorTypes(ArrayList<AuthenticatorType> authenticatorTypes) {
        mRegisteredAuthenticatorTypes = authenticatorTypes;
    }
}
