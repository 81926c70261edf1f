/*
 * Base reply fields shared by every call: a status code string and a description.
 */
package com.priralio.fido.network.vo.response;

import com.google.gson.annotations.SerializedName;

public class Response {
    @SerializedName("description")
    private String description;
    /**
     * Kept as text; BaseProtocol.getStatusCode maps it to StatusCode by prefix match.
     */
    @SerializedName("statusCode")
    private String statusCode;

    public final String getDescription() {
        return description;
    }

    public final String getStatusCode() {
        return statusCode;
    }
}
