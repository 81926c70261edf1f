/*
 * Reply to deregistration, carrying a UAF request string.
 */
package com.priralio.fido.network.vo.response;

import com.google.gson.annotations.SerializedName;

public final class ResDeregistration extends Response {
    @SerializedName("uafRequest")
    private String uafRequest;

    public String getUafRequest() {
        return uafRequest;
    }
}
