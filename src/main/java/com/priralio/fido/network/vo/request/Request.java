/*
 * Common JSON request body with user id, user part index and device id. Each specific request
 * extends it, and FacetIdList sends it bare.
 */
package com.priralio.fido.network.vo.request;

import com.google.gson.annotations.SerializedName;

public class Request {
    @SerializedName("appUserId")
    private String appUserId;
    @SerializedName("appUserPartIdx")
    private String appUserPartIdx;
    @SerializedName("deviceId")
    private String deviceId;

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setAppUserPartIdx(String appUserPartIdx) {
        this.appUserPartIdx = appUserPartIdx;
    }

    /**
     * Final, unlike the other two setters, so subclasses cannot change how the device id is
     * stored.
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
