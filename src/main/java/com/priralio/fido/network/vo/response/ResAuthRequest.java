/*
 * Reply to an authentication request: a UAF request string, its rootReqId value, and the main
 * AAID.
 */
package com.priralio.fido.network.vo.response;

import com.google.gson.annotations.SerializedName;

public final class ResAuthRequest extends Response {
    @SerializedName("uafRequest")
    private String uafRequest;
    @SerializedName("rootReqId")
    private String rootReqId;
    /**
     * Read with getMainAaid.
     */
    @SerializedName("mainAaid")
    private String mainAaid;

    public String getMainAaid() {
        return mainAaid;
    }

    public String getRootReqId() {
        return rootReqId;
    }

    public String getUafRequest() {
        return uafRequest;
    }
}
