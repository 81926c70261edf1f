/*
 * JSON body for a registration request, adding a policy id to the common fields.
 */
package com.priralio.fido.network.vo.request;

import com.google.gson.annotations.SerializedName;

public final class ReqRegRequest extends Request {
    @SerializedName("policyId")
    private String policyId;

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }
}
