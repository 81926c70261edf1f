/*
 * JSON body for the authentication result, carrying the UAF response string with the request id
 * and AAID it belongs to.
 */
package com.priralio.fido.network.vo.request;

import com.google.gson.annotations.SerializedName;

public final class ReqAuthenticate extends Request {
    @SerializedName("uafResponse")
    private String uafResponse;
    /**
     * Holds the rootReqId value, which pairs this result with an earlier request.
     */
    @SerializedName("rootReqId")
    private String rootReqId;
    @SerializedName("aaId")
    private String aaId;
    /**
     * Serialized as "pTransactionId", the same key ReqAuthRequest uses.
     */
    @SerializedName("pTransactionId")
    private String transactionId;

    public void setAaId(String aaId) {
        this.aaId = aaId;
    }

    public void setRootReqId(String rootReqId) {
        this.rootReqId = rootReqId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUafResponse(String uafResponse) {
        this.uafResponse = uafResponse;
    }
}
