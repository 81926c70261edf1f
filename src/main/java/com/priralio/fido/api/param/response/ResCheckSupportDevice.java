/*
 * Reports whether the device is supported, which AuthenticatorType values it supports and which
 * ElementType is in use; setters fill it, and the values are read through @Keep getters.
 */
package com.priralio.fido.api.param.response;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.element.ElementType;

import java.util.ArrayList;

public final class ResCheckSupportDevice extends ApiResponse {

    /**
     * Stored and returned as the same list reference, without a copy, and null until set.
     */
    private ArrayList<AuthenticatorType> mSupportAuthenticatorTypes;
    private ElementType mUsingElementType;
    /**
     * Being a primitive, this reads false until setSupportDevice(true) is called, so an unset
     * response reports an unsupported device.
     */
    private boolean isSupportDevice;

    @Keep
    public ArrayList<AuthenticatorType> getSupportAuthenticatorTypes() {
        return mSupportAuthenticatorTypes;
    }

    @Keep
    public ElementType getUsingElementType() {
        return mUsingElementType;
    }

    @Keep
    public boolean isSupportDevice() {
        return isSupportDevice;
    }

    public void setSupportDevice(boolean isSupportDevice) {
        this.isSupportDevice = isSupportDevice;
    }

    public void setSupportAuthenticatorTypes(ArrayList<AuthenticatorType> authenticatorTypes) {
        this.mSupportAuthenticatorTypes = authenticatorTypes;
    }

    public void setUsingElementType(ElementType elementType) {
        this.mUsingElementType = elementType;
    }
}
