/*
 * JSON body for deregistration that adds one AAID to the common fields.
 */
package com.priralio.fido.network.vo.request;

import com.google.gson.annotations.SerializedName;

public final class ReqDeregistration extends Request {
    @SerializedName("aaId")
    private String aaId;

    public void setAaId(String aaId) {
        this.aaId = aaId;
    }
}
