/*
 * JSON body for registration, carrying the UAF response string and the rootReqId value it belongs
 * to.
 */
package com.priralio.fido.network.vo.request;

import com.google.gson.annotations.SerializedName;

public final class ReqRegistration extends Request {
    @SerializedName("uafResponse")
    private String uafResponse;
    /**
     * Holds the rootReqId value, which links this result to its earlier request.
     */
    @SerializedName("rootReqId")
    private String rootReqId;

    public void setRootReqId(String rootReqId) {
        this.rootReqId = rootReqId;
    }

    public void setUafResponse(String uafResponse) {
        this.uafResponse = uafResponse;
    }
}
