/*
 * JSON body naming one AAID to register as the main one.
 */
package com.priralio.fido.network.vo.request;

import com.google.gson.annotations.SerializedName;

public final class ReqRegMainAaid extends Request {
    /**
     * Written under lowercase "aaid", unlike the "aaId" key in ReqAuthenticate and
     * ReqDeregistration.
     */
    @SerializedName("aaid")
    private String aaId;

    public void setAaId(String aaId) {
        this.aaId = aaId;
    }
}
