package com.priralio.fido.api.param.response;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;

/**
 * ApiResponse representing the response parameters of a device id request.
 *
 * @see ApiResponse
 */
@Deprecated
public final class ResGetDeviceId extends ApiResponse {

    private String mDeviceId;

    @Keep
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Stored as given; getDeviceId returns null until this runs.
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
