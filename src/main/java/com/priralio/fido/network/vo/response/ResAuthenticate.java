/*
 * Reply to an authentication result, carrying an auth token and its validity time, both as
 * strings.
 */
package com.priralio.fido.network.vo.response;

import com.google.gson.annotations.SerializedName;

public final class ResAuthenticate extends Response {
    @SerializedName("authToken")
    private String authToken;
    /**
     * Kept as the server's raw text; nothing here parses it.
     */
    @SerializedName("tokenValidTime")
    private String tokenValidTime;

    public String getAuthToken() {
        return authToken;
    }

    public String getTokenValidTime() {
        return tokenValidTime;
    }
}
